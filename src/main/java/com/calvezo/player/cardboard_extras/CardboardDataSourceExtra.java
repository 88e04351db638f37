/*
 * Serializable holder pairing a DataSource with a start position so both can be passed as one
 * serialized value; both are set in the constructor and only read afterwards.
 */
package com.calvezo.player.cardboard_extras;

import com.calvezo.player.source.DataSource;

import java.io.Serializable;

public class CardboardDataSourceExtra implements Serializable {

    private DataSource mDataSource;

    private int mStartPosition;

    public CardboardDataSourceExtra(DataSource dataSource, int startPosition) {
        mDataSource = dataSource;
        mStartPosition = startPosition;
    }

    public DataSource getDataSource() { return mDataSource; }

    public int getStartPosition() { return mStartPosition; }
}
