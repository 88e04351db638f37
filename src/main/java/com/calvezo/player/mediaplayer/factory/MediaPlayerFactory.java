/*
 * Picks the flat native player that fits the data source and wraps it in a ThreadPlayer that
 * shares the factory's event bus.
 */
package com.calvezo.player.mediaplayer.factory;

import android.content.Context;

import com.calvezo.player.core.Player;
import com.calvezo.player.core.ThreadPlayer;
import com.calvezo.player.core.factory.AbstractPlayerFactory;
import com.calvezo.player.mediaplayer.LiveNativePlayer;
import com.calvezo.player.mediaplayer.PlainNativePlayer;
import com.calvezo.player.source.DataSource;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * Builds the flat native player for a data source, live or plain.
 */
public final class MediaPlayerFactory extends AbstractPlayerFactory {

    public MediaPlayerFactory(Context context, EventBus eventBus, DataSource dataSource) {
        super(context, eventBus, dataSource);
    }

    @Override
    public Player createPlayer() {
        return new ThreadPlayer(createNativePlayer(), getEventBus());
    }

    private Player createNativePlayer() {
        // Fails with a NullPointerException when the factory has no data source, before isLive is
        // read.
        Preconditions.checkNotNull(getDataSource());

        // A live source gets the player that reports no seek support; any other source gets the
        // plain one.
        return getDataSource().isLive()
            ? new LiveNativePlayer(getEventBus(), getContext())
            : new PlainNativePlayer(getEventBus(), getContext());
    }
}
