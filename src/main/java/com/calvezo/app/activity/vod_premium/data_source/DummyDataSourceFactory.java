/*
 * Adapts a fixed list of items to the factory contract by wrapping it in a static source.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.source.StaticDataSource;

import java.util.List;

public class DummyDataSourceFactory implements DataSourceFactory {

    private final StaticDataSource mStaticDataSource;

    public DummyDataSourceFactory(StaticDataSource staticDataSource) {
        mStaticDataSource = staticDataSource;
    }

    public DummyDataSourceFactory(List<?> items) {
        this(new StaticDataSource(items));
    }

    /**
     * Returns the same instance on every call, so all callers share one static source.
     */
    @Override
    public UniversalRecyclerViewDataSource create() {
        return mStaticDataSource;
    }

}
