package com.calvezo.player.chromecast.event;

/**
 * Holds information about events happening with the Chromecast receiver
 */
public interface ReceiverEvent {
    /**
     * Holds information about receiver stopped event
     */
    public final class ReceiverStoppedEvent {}
}
