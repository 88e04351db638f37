/*
 * Start and end events around ChannelInfo processing, each holding the ChannelInfo reference
 * passed in. The shared abstract base stores that reference, and the two final subclasses differ
 * only by type, so listeners can overload one method name to handle each.
 */
package com.calvezo.app.event;

import com.calvezo.app.api.model.ChannelInfo;

public interface PlaybackPreprocessingEvent {
    abstract class ChannelInfoProcessing {
        private final ChannelInfo mChannelInfo;

        public ChannelInfoProcessing(final ChannelInfo channelInfo) {
            mChannelInfo = channelInfo;
        }

        public ChannelInfo getChannelInfo() {
            return mChannelInfo;
        }
    }

    final class ChannelInfoProcessingStart extends PlaybackPreprocessingEvent
            .ChannelInfoProcessing {

        public ChannelInfoProcessingStart(final ChannelInfo channelInfo) {
            super(channelInfo);
        }
    }

    final class ChannelInfoProcessingEnd extends PlaybackPreprocessingEvent
            .ChannelInfoProcessing {

        public ChannelInfoProcessingEnd(final ChannelInfo channelInfo) {
            super(channelInfo);
        }
    }
}
