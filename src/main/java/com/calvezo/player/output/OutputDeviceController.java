package com.calvezo.player.output;

import android.support.v7.media.MediaRouter;

/**
 * Encapsulates supported actions with specific player's device and its services and
 * might be used to listen for device specific events.
 *
 */
public interface OutputDeviceController {

    void addListener(OutputDeviceControllerListener listener);

    void removeListener(OutputDeviceControllerListener listener);

    /**
     * The manager registers this callback for the plugin's control category on connect and removes
     * it on disconnect, so it must be set by then.
     */
    MediaRouter.Callback getMediaRouterCallback();

    void setMediaRouterCallback(MediaRouter.Callback callback);
}
