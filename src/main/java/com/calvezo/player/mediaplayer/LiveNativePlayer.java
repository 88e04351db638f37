package com.calvezo.player.mediaplayer;

import android.content.Context;

import de.greenrobot.event.EventBus;

/**
 * Native player for flat live streams: as the plain one, but a live stream has no timeline to
 * seek in.
 */
public class LiveNativePlayer extends PlainNativePlayer {

    public LiveNativePlayer(EventBus eventBus, Context context) {
        super(eventBus, context);
    }

    @Override
    protected boolean isSeekSupported() {
        return false;
    }
}
