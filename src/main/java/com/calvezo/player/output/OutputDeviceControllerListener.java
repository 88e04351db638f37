package com.calvezo.player.output;

/**
 * Listens for device-specific error notifications.
 *
 */
public interface OutputDeviceControllerListener {

    /**
     * The message may be null.
     */
    void onError(String message);
}
