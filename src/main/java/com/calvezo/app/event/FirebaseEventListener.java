package com.calvezo.app.event;

/**
 * Receives Firebase token refreshes on the main thread.
 */
public interface FirebaseEventListener {
    /**
     * Received event about firebase instance id token refreshed
     */
    interface TokenRefresh {
        void onEventMainThread(final FirebaseEvent.TokenRefresh event);
    }
}
