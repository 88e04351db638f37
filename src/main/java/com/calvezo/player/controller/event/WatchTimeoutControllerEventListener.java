/*
 * Callback interfaces for the two watch-timeout events, one for expiry and one for a changed
 * timeout.
 */
package com.calvezo.player.controller.event;

public interface WatchTimeoutControllerEventListener {

    interface TimeoutExpired {
        void onEventMainThread(WatchTimeoutControllerEvent.TimeoutExpired event);
    }

    interface TimeoutChanged {
        void onEventMainThread(WatchTimeoutControllerEvent.TimeoutChanged event);
    }

}
