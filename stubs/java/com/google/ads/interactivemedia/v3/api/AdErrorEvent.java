// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.AdErrorEvent.
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {

    private final AdError mError;

    AdErrorEvent(AdError error) {
        mError = error;
    }

    public AdError getError() {
        return mError;
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
