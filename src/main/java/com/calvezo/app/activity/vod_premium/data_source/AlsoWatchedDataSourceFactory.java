/*
 * Builds paged sources of items related to one movie title, each page fetched from the premium
 * manager for the title id given at construction.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.item.BrowseItemExt;
import com.calvezo.app.util.rx.ObservableUtils;

public class AlsoWatchedDataSourceFactory extends InflatingDataSourceFactory {

    private long mMovieTitleId;

    public AlsoWatchedDataSourceFactory(long movieTitleId) {
        mMovieTitleId = movieTitleId;
    }

    @Override
    protected BrowseDataRequest<? extends BrowseItemExt> createRequest() {
        // The lambda receives the page before the count, but the manager call takes the count
        // before the page, so the two are reordered here.
        return (page, itemsCount, forceValidate) -> PremiumManager
                .getInstance()
                .getAlsoWatchedItems(mMovieTitleId, itemsCount, page, forceValidate)
                .compose(ObservableUtils.applySchedulers());
    }

}
