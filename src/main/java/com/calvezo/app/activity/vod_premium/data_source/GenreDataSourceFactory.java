/*
 * Builds paged sources of items in one genre, requesting each page from the premium manager by the
 * genre's id.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.genre.Genre;
import com.calvezo.app.api.model.premium.item.BrowseItemExt;
import com.calvezo.app.util.rx.ObservableUtils;

public class GenreDataSourceFactory extends InflatingDataSourceFactory {

    private final Genre mGenre;

    public GenreDataSourceFactory(Genre genre) {
        mGenre = genre;
    }

    @Override
    protected BrowseDataRequest<BrowseItemExt> createRequest() {
        // The page number and count are swapped into the manager's argument order; errors are
        // printed and still reach the subscriber, since doOnError does not consume them.
        return (pageNumber, itemsCount, forceValidate) -> PremiumManager
                .getInstance()
                .getItemsByGenre(mGenre.getId(), itemsCount, pageNumber, forceValidate)
                .compose(ObservableUtils.applySchedulers())
                .doOnError(throwable -> throwable.printStackTrace());
    }

}
