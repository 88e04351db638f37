/*
 * Cardboard player that shows a stream in the hall renderer and keeps all other behaviour of the
 * base activity.
 */
package com.calvezo.player.cardboard;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.calvezo.player.source.DataSource;

public class CardboardActivityVideoHall extends CardboardActivityBase {
    @NonNull
    @Override
    protected CardboardRendererBase createRenderer(MediaPlayer mediaPlayer, DataSource dataSource, RendererEventsListener listener) {
        return new CardboardRendererVideoHall(this, mediaPlayer, dataSource, listener);
    }
}
