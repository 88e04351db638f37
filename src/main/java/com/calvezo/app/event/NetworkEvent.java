/*
 * Namespace for network events; NetworkStateChanged carries a single connectivity flag that is
 * fixed at construction.
 */
package com.calvezo.app.event;

public interface NetworkEvent {
    /**
     * Network state changed event
     */
    final class NetworkStateChanged {
        private final boolean mConnected;

        public NetworkStateChanged(final boolean connected) {
            mConnected = connected;
        }

        public boolean isConnected() {
            return mConnected;
        }
    }
}
