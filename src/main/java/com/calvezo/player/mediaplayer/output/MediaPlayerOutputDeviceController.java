package com.calvezo.player.mediaplayer.output;

import android.support.v7.media.MediaRouter;

import com.calvezo.player.output.AbstractOutputDeviceController;

/**
 * Output device controller used by the flat media player plugin.
 */
public class MediaPlayerOutputDeviceController extends AbstractOutputDeviceController {

    /**
     * The manager registers this callback for the local route category, so it must never be null.
     */
    public MediaPlayerOutputDeviceController() {
        setMediaRouterCallback(new MediaRouter.Callback() {
        });
    }
}
