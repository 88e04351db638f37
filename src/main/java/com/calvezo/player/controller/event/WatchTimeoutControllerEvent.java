package com.calvezo.player.controller.event;

import android.support.annotation.StringRes;

/**
 * This interface describes events which occur
 * when we need to ask whether user is watching
 */
public interface WatchTimeoutControllerEvent {

    /**
     * Carries a string resource id for the message to show when the timeout expires.
     */
    final class TimeoutExpired {

        private int mTimeoutMessage;

        public TimeoutExpired(@StringRes int messageId) {
            mTimeoutMessage = messageId;
        }

        public int getTimeoutMessage() {
            return mTimeoutMessage;
        }
    }

    /**
     * Carries the new timeout value; its unit is set by whoever posts it.
     */
    final class TimeoutChanged {

        private final long mTimeout;

        public TimeoutChanged(long timeout) {
            mTimeout = timeout;
        }

        public long getTimeout() {
            return mTimeout;
        }

    }

}
