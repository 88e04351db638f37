/*
 * Binds the fragment's swipe-to-refresh layout and recycler view from the inflated root, and
 * clears them on unbind. Both views are required, so a missing id or a view of the wrong type
 * fails in the constructor.
 */
package com.calvezo.app.activity.vod_premium.bundle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class BundleContentFragment_ViewBinding implements Unbinder {
  private BundleContentFragment target;

  @UiThread
  public BundleContentFragment_ViewBinding(BundleContentFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mBundleRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mBundleRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BundleContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a repeat unbind hits the check above and throws instead of
    // clearing twice.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mBundleRecyclerView = null;
  }
}
