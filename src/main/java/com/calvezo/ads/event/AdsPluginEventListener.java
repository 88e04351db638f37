package com.calvezo.ads.event;

/**
 * Ads plugin events listeners holder
 */
public interface AdsPluginEventListener {
    /**
     * Ad event listener.
     */
    public interface AdEvent {
        /**
         * Called on event from the `main` thread.
         * @param event event to notify
         */
        void onEventMainThread(AdsPluginEvent.AdEvent event);
    }

    /**
     * Ad skip event listener.
     */
    public interface Skip {
        /**
         * Called on event from the `main` thread.
         * @param event event to notify
         */
        void onEventMainThread(AdsPluginEvent.Skip event);
    }

    /**
     * Ad subscribe event listener.
     */
    public interface Subscribe {
        /**
         * Called on event from the `main` thread.
         * @param event event to notify
         */
        void onEventMainThread(AdsPluginEvent.Subscribe event);
    }
}
