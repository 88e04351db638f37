/*
 * Binds the fragment's swipe refresh layout and recycler view fields to views found in an inflated
 * layout, and clears them again on unbind.
 */
package com.calvezo.app.activity.vod_premium.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class VodPremiumHomeFragment_ViewBinding implements Unbinder {
  private VodPremiumHomeFragment target;

  @UiThread
  public VodPremiumHomeFragment_ViewBinding(VodPremiumHomeFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // the wrong type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mNestedListsView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mNestedListsView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VodPremiumHomeFragment target = this.target;
    // Unbinding twice is an error: the first call sets target to null, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mNestedListsView = null;
  }
}
