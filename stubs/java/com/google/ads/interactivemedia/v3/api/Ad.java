// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.Ad.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    boolean isSkippable();
}
