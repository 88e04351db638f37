package com.calvezo.app.statistics.event;

import com.calvezo.app.api.model.ChannelInfo;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.recording.Recording;

/**
 * This is a container for media events that are published via event bus.
 */
public abstract class MediaEvent {

    /**
     * Used to notify about player start event (user
     * selected a video asset to play, but it might not appeared on screen).
     */
    public static class MediaOpen extends MediaEvent {

        /**
         * Vod open event container.
         */
        public final static class VodOpen extends MediaOpen {
            // TODO: provide vod item information
        }

        /**
         * Recording open event container.
         */
        public final static class RecordingOpen extends MediaOpen {
            /**
             * Setters leave the event mutable, so a listener can see values changed after posting.
             */
            private Recording mRecording;

            public RecordingOpen(final Recording recording) {
                setRecording(recording);
            }

            public Recording getRecording() {
                return mRecording;
            }

            public void setRecording(final Recording recording) {
                mRecording = recording;
            }
        }

        /**
         * Channel player open event container.
         */
        public final static class ChannelOpen extends MediaOpen {

            /**
             * Either field may be null; the channel persister records nothing unless both are set.
             */
            private Channel mChannel;
            private ChannelInfo mChannelInfo;

            /**
             * Posting this event makes the listener choose the channel persister before the
             * generic open handler runs.
             */
            public ChannelOpen(final Channel channel,
                               final ChannelInfo channelInfo) {
                setChannel(channel);
                setChannelInfo(channelInfo);
            }

            public Channel getChannel() {
                return mChannel;
            }

            public void setChannel(final Channel channel) {
                mChannel = channel;
            }

            public ChannelInfo getChannelInfo() {
                return mChannelInfo;
            }

            public void setChannelInfo(final ChannelInfo channelInfo) {
                mChannelInfo = channelInfo;
            }
        }
    }
}
