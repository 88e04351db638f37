package com.calvezo.player.chromecast.event;

import android.os.Bundle;

/**
 * Holds information about events happening with the Chromecast connection
 */
public interface ConnectionEvent {
    /**
     * Holds information about connection suspended event
     */
    public final class ConnectionSuspendedEvent {
        // cause of connection suspension
        private int cause;

        /**
         * The cause is passed through unchanged from
         * GoogleApiClient.ConnectionCallbacks.onConnectionSuspended.
         */
        public ConnectionSuspendedEvent(int cause) {
            this.cause = cause;
        }

        /**
         * Returns the cause of connection suspension.
         *
         * @return connection suspension cause
         */
        public int getCause() {
            return cause;
        }
    }

    /**
     * Holds information about connection restored event
     */
    public final class ConnectionRestoredEvent {
        // optional connection hint
        private Bundle connectionHint;

        /**
         * The hint comes straight from onConnected and may be null, so readers must check it.
         */
        public ConnectionRestoredEvent(Bundle connectionHint) {
            this.connectionHint = connectionHint;
        }

        /**
         * Returns optional connection hint.
         *
         * @return optional connection hint
         */
        public Bundle getConnectionHint() {
            return connectionHint;
        }
    }
}
