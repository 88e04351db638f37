/*
 * Reuses the plain 360 player's sphere rendering and playback, changing only the answer to
 * isSeekSupported.
 */
package com.calvezo.player.mediaplayer360;

import android.content.Context;

import de.greenrobot.event.EventBus;

/**
 * 360 player for live streams, which cannot seek.
 */
public class SphericLiveNativePlayer extends SphericPlainNativePlayer {

    public SphericLiveNativePlayer(EventBus eventBus, Context context) {
        super(eventBus, context);
    }

    @Override
    protected boolean isSeekSupported() {
        return false;
    }
}
