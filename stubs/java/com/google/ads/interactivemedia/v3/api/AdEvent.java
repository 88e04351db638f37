// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.AdEvent.
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {

    private final AdEventType mType;

    AdEvent(AdEventType type) {
        mType = type;
    }

    public AdEventType getType() {
        return mType;
    }

    public enum AdEventType {
        /**
         * The SDK has more types, such as MIDPOINT and FIRST_QUARTILE.
         */
        LOADED, CONTENT_PAUSE_REQUESTED, STARTED, PAUSED, RESUMED, CLICKED, SKIPPED, COMPLETED,
        CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
