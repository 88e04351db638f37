/*
 * Contract for objects that build recycler view data sources; the constant is the default page
 * size.
 */
package com.calvezo.app.activity.vod_premium.data_source;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;

public interface DataSourceFactory {

    int DATA_SOURCE_PARAM_ITEMS_COUNT = 24;

    UniversalRecyclerViewDataSource create();

}
