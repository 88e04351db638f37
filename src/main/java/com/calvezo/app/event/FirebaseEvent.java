package com.calvezo.app.event;

/**
 * Events raised by Firebase callbacks.
 */
public interface FirebaseEvent {
    /**
     * Event about firebase instance id token refreshed
     */
    final class TokenRefresh {
        private final String mToken;

        public TokenRefresh(final String token) {
            mToken = token;
        }

        public String getToken() {
            return mToken;
        }
    }
}
