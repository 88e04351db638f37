/*
 * Builds paged search results for a text query, with its own message for an empty result.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import android.support.annotation.StringRes;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.item.BrowseItemExt;
import com.calvezo.app.util.rx.ObservableUtils;

public class SearchDataSourceFactory extends InflatingDataSourceFactory {

    /**
     * Not final: the request lambda reads this field at each page request, so setSearchQuery
     * changes what later pages of already created sources ask for.
     */
    private String mSearchQuery;

    public SearchDataSourceFactory(String searchQuery) {
        mSearchQuery = searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
    }

    @Override
    protected BrowseDataRequest<BrowseItemExt> createRequest() {
        return (pageNumber, itemsCount, forceValidate) -> PremiumManager.getInstance()
                .searchTitle(mSearchQuery, itemsCount, pageNumber, forceValidate)
                .compose(ObservableUtils.applySchedulers());
    }

    /**
     * Replaces the base class's empty message with a no-results text.
     */
    @Override
    @StringRes
    protected int getEmptyDescriptionResId() {
        return R.string.premium_no_results_found;
    }
}
