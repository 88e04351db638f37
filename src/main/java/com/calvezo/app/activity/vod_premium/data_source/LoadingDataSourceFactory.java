/*
 * Base for factories of sources loaded in one request rather than by page; each create call builds
 * a new loading source from the subclass's request.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import android.support.annotation.StringRes;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.source.LoadingDataSource;
import com.calvezo.app.activity.vod_premium.source.request.LoadDataRequest;

public abstract class LoadingDataSourceFactory implements DataSourceFactory {

    @Override
    public UniversalRecyclerViewDataSource create() {
        return new LoadingDataSource(createRequest(), getEmptyDescriptionResId());
    }

    /**
     * Overridable message shown for a load that yields no items.
     */
    @StringRes
    protected int getEmptyDescriptionResId() {
        return R.string.premium_no_items;
    }

    protected abstract LoadDataRequest<?> createRequest();

}
