/*
 * Follows the ButterKnife Unbinder contract for VodPremiumBrowseFragment. The constructor looks up
 * the swipe-refresh layout and the recycler view by id in the source view and assigns them to the
 * fragment's fields. unbind clears both fields and may be called only once.
 */
package com.calvezo.app.activity.vod_premium.browse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class VodPremiumBrowseFragment_ViewBinding implements Unbinder {
  private VodPremiumBrowseFragment target;

  @UiThread
  public VodPremiumBrowseFragment_ViewBinding(VodPremiumBrowseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and names
    // the field in its message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mGridView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VodPremiumBrowseFragment target = this.target;
    // The target is cleared, so a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mGridView = null;
  }
}
