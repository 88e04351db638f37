/*
 * Base for factories of paged sources: subclasses supply only the page request, and each create
 * call wraps a fresh request in a new inflating source.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import android.support.annotation.StringRes;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.source.InflatingDataSource;
import com.calvezo.app.activity.vod_premium.source.request.BrowseDataRequest;
import com.calvezo.app.api.model.premium.item.BrowseItemExt;

public abstract class InflatingDataSourceFactory implements DataSourceFactory {

    @Override
    public UniversalRecyclerViewDataSource create() {
        // Paging starts at page 1 with the shared page size of 24 items.
        return new InflatingDataSource(createRequest(),
                1,
                DATA_SOURCE_PARAM_ITEMS_COUNT, getEmptyDescriptionResId());
    }

    /**
     * Message shown when a source has no items; subclasses override it to change the text.
     */
    @StringRes
    protected int getEmptyDescriptionResId() {
        return R.string.premium_no_items;
    }

    protected abstract BrowseDataRequest<? extends BrowseItemExt> createRequest();
}
