package com.calvezo.app.event;

public interface ApiEventListener {
    /**
     * Received event that user authorization in app changed
     */
    interface AuthorizationChanged {
        /**
         * Received event about authorization status changed (on main thread)
         */
        void onEventMainThread(final ApiEvent.AuthorizationChanged event);
    }

    /**
     * Received event about session initialized
     */
    interface SessionInit {
        /**
         * Called when the session is initialized
         */
        void onEventMainThread(final ApiEvent.SessionInit event);
    }

    /**
     * Received event about session modified
     */
    interface SessionModified {
        /**
         * Called when the session is modified
         */
        void onEventMainThread(final ApiEvent.SessionModified event);
    }

    /**
     * Received event on attempt to sign out
     */
    interface SignOutAttempt {
        /**
         * Called when an attempt is made to sign out from account
         */
        void onEvent(final ApiEvent.SignOutAttempt event);
    }
}
