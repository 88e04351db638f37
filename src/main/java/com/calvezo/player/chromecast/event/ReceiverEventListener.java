/*
 * Receives the receiver-stopped event that the Chromecast device controller posts.
 */
package com.calvezo.player.chromecast.event;

public interface ReceiverEventListener {
    void onEventMainThread(ReceiverEvent.ReceiverStoppedEvent event);
}
