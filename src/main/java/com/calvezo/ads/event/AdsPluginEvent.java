package com.calvezo.ads.event;

import com.calvezo.ads.config.AdsConfig;

/**
 * Ads plugin events container
 */
public interface AdsPluginEvent {
    /**
     * Ad event fired on ads playback state changes
     */
    public static final class AdEvent {
        /**
         * Ad event type
         */
        private final AdEventType mEventType;
        /**
         * Ads configuration
         */
        private final AdsConfig mConfig;

        /**
         * Constructor
         * @param eventType event type
         * @param config ads configuration
         */
        public AdEvent(AdEventType eventType, AdsConfig config) {
            // Config is stored as passed, so listeners see the same object the plugin holds.
            mEventType = eventType;
            mConfig = config;
        }

        /**
         * Event type.
         * @return event type
         */
        public AdEventType getEventType() {
            return mEventType;
        }

        /**
         * Ads configuration.
         * @return configuration object
         */
        public AdsConfig getConfig() {
            return mConfig;
        }
    }

    /**
     * Ad skip event.
     */
    public static final class Skip {}

    /**
     * Ad subscribe event.
     */
    public static final class Subscribe {}
}
