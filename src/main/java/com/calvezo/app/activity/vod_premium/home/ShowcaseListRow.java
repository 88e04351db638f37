package com.calvezo.app.activity.vod_premium.home;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.defaults.item.ListStatePreservingItem;
import com.calvezo.app.api.model.premium.genre.Genre;
import com.google.common.base.Preconditions;

/**
 * Pairs a genre with the data source that supplies its row of items. It inherits list-state saving
 * and restoring, which ShowcaseViewPresenter uses to keep each row's scroll state across
 * recycling. Both arguments are required: checkNotNull throws NullPointerException on null, so a
 * row never holds a missing genre or source.
 */
public class ShowcaseListRow extends ListStatePreservingItem {

    private final Genre mGenre;
    private final UniversalRecyclerViewDataSource mDataSource;

    public ShowcaseListRow(Genre genre, UniversalRecyclerViewDataSource dataSource) {
        mGenre = Preconditions.checkNotNull(genre);
        mDataSource = Preconditions.checkNotNull(dataSource);
    }

    public Genre getGenre() {
        return mGenre;
    }

    public UniversalRecyclerViewDataSource getDataSource() {
        return mDataSource;
    }
}
