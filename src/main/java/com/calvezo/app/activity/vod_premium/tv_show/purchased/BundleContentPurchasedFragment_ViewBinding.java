/*
 * Assigns the fragment's four view fields from views found by id under a root view, and clears
 * them again on unbind.
 */
package com.calvezo.app.activity.vod_premium.tv_show.purchased;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.app.view.premium.PremiumMainInfoView;

public class BundleContentPurchasedFragment_ViewBinding implements Unbinder {
    private BundleContentPurchasedFragment target;

    @UiThread
    public BundleContentPurchasedFragment_ViewBinding(BundleContentPurchasedFragment target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field description if the id is absent or the view has
        // another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.items_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mMainInfoContainer = Utils.findRequiredViewAsType(source, R.id.main_info_container, "field 'mMainInfoContainer'", ScrollView.class);
        target.mMainInfoView = Utils.findRequiredViewAsType(source, R.id.premium_main_info_item_view, "field 'mMainInfoView'", PremiumMainInfoView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BundleContentPurchasedFragment target = this.target;
        // A second unbind throws, because the target reference is cleared before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mMainInfoContainer = null;
        target.mMainInfoView = null;
    }
}
