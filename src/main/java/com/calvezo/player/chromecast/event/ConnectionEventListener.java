/*
 * Receives the connection restored and suspended events that the Chromecast device controller
 * posts to the EventBus.
 */
package com.calvezo.player.chromecast.event;

public interface ConnectionEventListener {
    void onEventMainThread(ConnectionEvent.ConnectionRestoredEvent event);
    void onEventMainThread(ConnectionEvent.ConnectionSuspendedEvent event);
}
