// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.AdError.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {

    AdError(String message, Throwable cause) {
        super(message, cause);
    }
}
