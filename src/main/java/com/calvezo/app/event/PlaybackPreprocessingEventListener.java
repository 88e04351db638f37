package com.calvezo.app.event;

/**
 * A listener must implement both overloads; the event bus picks one by the event type.
 */
public interface PlaybackPreprocessingEventListener {
    /**
     * Received event about ChannelInfo processing
     */
    interface ChannelInfoProcessing {

        /**
         * Received event about ChannelInfo processing start
         */
        void onEventMainThread(final PlaybackPreprocessingEvent.ChannelInfoProcessingStart event);

        /**
         * Received event about ChannelInfo processing end
         */
        void onEventMainThread(final PlaybackPreprocessingEvent.ChannelInfoProcessingEnd event);
    }
}
