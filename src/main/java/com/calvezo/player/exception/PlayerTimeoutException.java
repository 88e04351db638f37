/*
 * Reports a timed-out playback together with the data source, media route and player class
 * involved, so a handler can tell what was playing, where, and by which player.
 */
package com.calvezo.player.exception;

import android.support.v7.media.MediaRouter;

import com.calvezo.player.core.Player;
import com.calvezo.player.source.DataSource;

public class PlayerTimeoutException extends PlayerException {

    private final DataSource mDataSource;
    private final MediaRouter.RouteInfo mRouteInfo;
    private final Class<? extends Player> mPlayerClass;

    public PlayerTimeoutException(int textResId, DataSource dataSource, MediaRouter.RouteInfo routeInfo,
                                  Class<? extends Player> playerClass) {
        // Built from a text only, so what and extra are zero and isMediaPlayerError is true.
        super(textResId);
        mDataSource = dataSource;
        mRouteInfo = routeInfo;
        mPlayerClass = playerClass;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public MediaRouter.RouteInfo getRouteInfo() {
        return mRouteInfo;
    }

    public Class<? extends Player> getPlayerClass() {
        return mPlayerClass;
    }
}
