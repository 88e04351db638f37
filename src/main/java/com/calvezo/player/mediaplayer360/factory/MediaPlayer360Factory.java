/*
 * Builds the player used for 360-degree playback. createPlayer wraps a native spherical player in
 * a ThreadPlayer that shares the factory's event bus. The native player type depends on whether
 * the data source reports itself as live.
 */
package com.calvezo.player.mediaplayer360.factory;

import android.content.Context;

import com.calvezo.player.core.Player;
import com.calvezo.player.core.ThreadPlayer;
import com.calvezo.player.core.factory.AbstractPlayerFactory;
import com.calvezo.player.mediaplayer360.SphericLiveNativePlayer;
import com.calvezo.player.mediaplayer360.SphericPlainNativePlayer;
import com.calvezo.player.source.DataSource;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public final class MediaPlayer360Factory extends AbstractPlayerFactory {

    public MediaPlayer360Factory(Context context, EventBus eventBus, DataSource dataSource) {
        super(context, eventBus, dataSource);
    }

    @Override
    public Player createPlayer() {
        return new ThreadPlayer(createNativePlayer(), getEventBus());
    }

    private Player createNativePlayer() {
        // The data source must be set before createPlayer is called, because a null source fails
        // here rather than at isLive.
        Preconditions.checkNotNull(getDataSource());

        return getDataSource().isLive()
            ? new SphericLiveNativePlayer(getEventBus(), getContext())
            : new SphericPlainNativePlayer(getEventBus(), getContext());
    }
}
