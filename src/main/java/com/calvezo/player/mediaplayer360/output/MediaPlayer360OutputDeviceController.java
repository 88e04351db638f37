package com.calvezo.player.mediaplayer360.output;

import android.support.v7.media.MediaRouter;

import com.calvezo.player.output.AbstractOutputDeviceController;

/**
 * Output device controller used by the 360 media player plugin.
 */
public class MediaPlayer360OutputDeviceController extends AbstractOutputDeviceController {

    /**
     * The empty callback is still registered by the manager for this plugin's control category, so
     * it must never be null.
     */
    public MediaPlayer360OutputDeviceController() {
        setMediaRouterCallback(new MediaRouter.Callback() {
        });
    }
}
