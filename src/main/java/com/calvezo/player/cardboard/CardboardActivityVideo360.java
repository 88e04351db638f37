/*
 * Cardboard player for 360-degree streams, using the 360 renderer and hiding the overlay view from
 * the start.
 */
package com.calvezo.player.cardboard;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.calvezo.player.source.DataSource;

public class CardboardActivityVideo360 extends CardboardActivityBase {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Valid only after super.onCreate, which looks the overlay up when the data source extra
        // is present.
        mOverlayView.makeVisible(false);
    }

    @NonNull
    @Override
    protected CardboardRendererBase createRenderer(MediaPlayer mediaPlayer, DataSource dataSource, RendererEventsListener listener) {
        return new CardboardRendererVideo360(this, mediaPlayer, dataSource, listener);
    }
}
