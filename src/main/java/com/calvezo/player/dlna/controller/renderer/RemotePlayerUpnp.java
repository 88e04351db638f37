package com.calvezo.player.dlna.controller.renderer;

import com.calvezo.player.dlna.model.renderer.PendingResult;
import com.calvezo.player.exception.PlayerException;

import org.fourthline.cling.support.model.item.Item;

/**
 * Interface which describes the API for UPnP MediaRenderer devices
 *
 */
public interface RemotePlayerUpnp {
    /**
     * Interface for remote player status changes callbacks
     *
     */
    interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Interface for remote player error handling callback
     *
     */
    interface OnErrorListener {
        void onError(PlayerException exception, String vendorErrorDescription);
    }

    /**
     * Begins periodic polling of the renderer, which keeps position, duration and playback state
     * current.
     */
    void startStateUpdater();

    /**
     * Stops polling after the current poll finishes; restarting then calls start() on the same
     * updater again.
     */
    void stopStateUpdater();

    /**
     * Issues play command to remote device. The pending result indicates acceptance of the
     * command by remote device.<br>
     * Be aware of fact that some devices may not accept command until it stays into certain state.
     *
     * @return Pending result describing execution of command.
     */
    PendingResult<Void> start();

    /**
     * Issues stop command to remote device. The pending result indicates acceptance of the
     * command by remote device.<br>
     * Be aware of fact that some devices may not accept command until it stays into certain state.
     *
     * @return Pending result describing executing of command.
     */
    PendingResult<Void> stop();

    /**
     * Issues pause command to remote device. The pending result indicates acceptance of the
     * command by remote device.<br>
     * Be aware of fact that some devices may not accept command until it stays into certain state.
     *
     * @return Pending result describing acceptance/rejection of command.
     */
    PendingResult<Void> pause();

    /**
     * Issues seek command to remote device. The pending result indicates acceptance of the
     * command by remote device.<br>
     * Be aware of fact that some devices may not accept command until it stays into certain state.
     *
     * @param millis Seek position in milliseconds.
     * @return Pending result describing acceptance/rejection of command.
     */
    PendingResult<Void> seek(int millis);

    /**
     * Loads specified item to remote device. The pending result indicates suitability of setting
     * media url to remote device. The preparation process itself may be the subject matter for
     * device itself and won't lead to onSuccess or onFailure callbacks. The play
     * command occurs automatically.<br>
     * The item may not be null .
     *
     * @param item Playable item not null.
     * @return Pending result indicating if setting media url was successful.
     */
    PendingResult<Void> load(Item item);

    /**
     * Last polled position in milliseconds, in whole seconds; 0 before the first poll.
     */
    int getPosition();

    //returns total media duration in milliseconds
    int getDuration();

    /**
     * Fired from the polling thread when a poll detects end of playback, possibly on more than one
     * poll.
     */
    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    /**
     * Fired from the polling thread when the renderer reports an error status.
     */
    void setOnErrorListener(OnErrorListener onErrorListener);
}
