/*
 * Adapter for the purchased-entries list: both bundled browse items and bundled titles render
 * through one presenter, which also tracks the highlighted row, while item lookup and count go
 * straight to the data source.
 */
package com.calvezo.app.activity.vod_premium.tv_show.purchased;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewDataSource;
import com.calvezo.app.activity.vod_premium.home.VodPremiumBaseAdapter;
import com.calvezo.app.api.model.premium.item_new.BaseBundledBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BaseBundledTitle;

class PurchasedBundleItemsAdapter extends VodPremiumBaseAdapter {

    @NonNull
    private PurchasedBundledItemsPresenter mPresenter;

    PurchasedBundleItemsAdapter(Context context) {
        super(context);
        mPresenter = new PurchasedBundledItemsPresenter(context);
        registerDataType(BaseBundledBrowseItem.class, mPresenter);
        registerDataType(BaseBundledTitle.class, mPresenter);
    }

    /**
     * The whole list is redrawn so that both the old and the new highlighted rows update.
     */
    void setSelectedPosition(int position) {
        mPresenter.setSelectedPosition(position);
        notifyDataSetChanged();
    }

    /**
     * Returns null when no data source is set; the cast assumes every entry is a
     * BaseBundledBrowseItem.
     */
    public BaseBundledBrowseItem getItem(int position) {
        final UniversalRecyclerViewDataSource dataSource = getDataSource();
        return dataSource != null ? (BaseBundledBrowseItem) dataSource.getItem(position) : null;
    }

    /**
     * Reports 0 without a data source, so initPlayback starts nothing.
     */
    @Override
    public int getItemCount() {
        final UniversalRecyclerViewDataSource dataSource = getDataSource();
        return dataSource != null ? dataSource.getItemCount() : 0;
    }
}
