package com.calvezo.app.statistics.event;

/**
 * This function defines a method assigned to be invoked when a media related
 * event occurs.
 */
public interface MediaEventListener {

    /**
     * This function is invoked when a media related event
     * occurs.
     *
     * @param mediaEvent the type of event that occurred.
     */
    void onEvent(MediaEvent.MediaOpen mediaEvent);

    /**
     * Channel event listener
     */
    public interface ChannelEventListener {

        /**
         * This function is invoked when a channel player open
         * event occurs.
         *
         * @param mediaEvent the type of event that occurred.
         */
        void onEvent(MediaEvent.MediaOpen.ChannelOpen mediaEvent);
    }

    /**
     * Recording event listener
     */
    public interface RecordingEventListener {

        /**
         * This function is invoked when recording player open
         * event occurs.
         *
         * @param mediaEvent the type of event that occurred.
         */
        void onEvent(MediaEvent.MediaOpen.RecordingOpen mediaEvent);
    }

    /**
     * Vod event listener
     */
    public interface VodEventListener {

        /**
         * This function is invoked when vod player open
         * event occurs.
         *
         * @param mediaEvent the type of event that occurred.
         */
        void onEvent(MediaEvent.MediaOpen.VodOpen mediaEvent);
    }
}
