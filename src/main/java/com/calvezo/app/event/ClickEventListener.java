package com.calvezo.app.event;

/**
 * Listener interfaces for UI click events, delivered on the main thread.
 */
public interface ClickEventListener {
    /**
     * Received event about error retry button pressed
     */
    interface ErrorRetryClick {
        void onEventMainThread(final ClickEvent.ErrorRetryClick event);
    }
}
