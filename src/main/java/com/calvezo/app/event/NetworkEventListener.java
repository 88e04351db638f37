package com.calvezo.app.event;

/**
 * Receives connectivity changes on the main thread.
 */
public interface NetworkEventListener {
    /**
     * Received event about network accessibility changed
     */
    interface NetworkStateChanged {
        void onEventMainThread(final NetworkEvent.NetworkStateChanged event);
    }
}
