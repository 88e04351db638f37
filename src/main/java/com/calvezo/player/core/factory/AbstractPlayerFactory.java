/*
 * Holds the Android context, event bus and data source that concrete PlayerFactory subclasses need
 * to build a Player; each subclass supplies createPlayer and reads the three values through the
 * getters.
 */
package com.calvezo.player.core.factory;

import android.content.Context;

import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

public abstract class AbstractPlayerFactory implements PlayerFactory {

    private final Context mContext;
    private final EventBus mEventBus;
    private final DataSource mDataSource;

    public AbstractPlayerFactory(final Context context, final EventBus eventBus, final DataSource dataSource) {
        mContext = context;
        mEventBus = eventBus;
        mDataSource = dataSource;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Protected, so only subclasses and classes in this package can reach the bus.
     */
    protected EventBus getEventBus() {
        return mEventBus;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }
}
