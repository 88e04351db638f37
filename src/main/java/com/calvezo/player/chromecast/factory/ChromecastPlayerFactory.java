/*
 * Builds players for Chromecast output: each call creates a ChromecastPlayer on the factory's
 * context and event bus, then wraps it in a ThreadPlayer that shares that bus. The data source is
 * passed to the base factory but not used by createPlayer.
 */
package com.calvezo.player.chromecast.factory;

import android.content.Context;

import com.calvezo.player.chromecast.ChromecastPlayer;
import com.calvezo.player.core.Player;
import com.calvezo.player.core.ThreadPlayer;
import com.calvezo.player.core.factory.AbstractPlayerFactory;
import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

public class ChromecastPlayerFactory extends AbstractPlayerFactory {
    public ChromecastPlayerFactory(Context context, EventBus eventBus, DataSource dataSource) {
        super(context, eventBus, dataSource);
    }

    /**
     * Each call returns a new, independent wrapper and inner player; nothing is cached between
     * calls.
     */
    @Override
    public Player createPlayer() {
        // create internal player
        Player player = new ChromecastPlayer(getContext(), getEventBus());
        // run player in separate thread
        player = new ThreadPlayer(player, getEventBus());
        // Callers get only the ThreadPlayer, so the ChromecastPlayer is reached only through the
        // wrapper.
        return player;
    }
}
