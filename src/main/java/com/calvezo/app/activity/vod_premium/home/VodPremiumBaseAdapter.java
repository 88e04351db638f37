/*
 * Sets up a recycler adapter that can already draw four list marker items: loading, retry, empty
 * list and end of list. The constructor rejects a null context and then registers one presenter
 * per marker class. Any adapter built from it can therefore show these states next to its own data
 * types, which callers register afterwards.
 */
package com.calvezo.app.activity.vod_premium.home;

import android.content.Context;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewAdapter;
import com.calvezo.app.activity.vod_premium.defaults.item.ListEmptyMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.item.ListEndMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.item.LoadingMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.item.RetryMarkerItem;
import com.calvezo.app.activity.vod_premium.defaults.presenter.ListEmptyViewPresenter;
import com.calvezo.app.activity.vod_premium.defaults.presenter.LoadingItemViewPresenter;
import com.calvezo.app.activity.vod_premium.defaults.presenter.RetryItemViewPresenter;
import com.calvezo.app.activity.vod_premium.defaults.presenter.StaticItemViewPresenter;
import com.google.common.base.Preconditions;

/**
 * Class name: VodPremiumBaseAdapter
 * Purpose: Data collection adapter that is designed to provide UI
 * presenters for secondary (base) elements: loading, retry, empty list and end of list markers
 */
public class VodPremiumBaseAdapter extends UniversalRecyclerViewAdapter {

    public VodPremiumBaseAdapter(Context context) {
        super();
        // checkNotNull throws NullPointerException on a null context before any presenter is
        // registered.
        init(Preconditions.checkNotNull(context));
    }

    /**
     * This is called from the constructor, so a subclass that overrides it runs before its own
     * field initializers have executed.
     */
    protected void init(Context context) {
        // The loading, retry and empty presenters get this adapter as well as a layout, while the
        // end marker uses a static presenter with only a layout.
        registerDataType(LoadingMarkerItem.class, new LoadingItemViewPresenter(R.layout.list_item_loading, this));
        registerDataType(RetryMarkerItem.class, new RetryItemViewPresenter(R.layout.list_item_retry, this));
        registerDataType(ListEmptyMarkerItem.class, new ListEmptyViewPresenter(R.layout.list_empty_placeholder, this));
        registerDataType(ListEndMarkerItem.class, new StaticItemViewPresenter(R.layout.list_item_end_of_list));
    }

}
