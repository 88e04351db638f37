/*
 * Assigns TvShowFragmentSeason's swipe-refresh layout and recycler view from the given root view
 * by id, and unbind clears both fields. A second unbind throws, because the target reference has
 * already been dropped.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class TvShowFragmentSeason_ViewBinding implements Unbinder {
  private TvShowFragmentSeason target;

  @UiThread
  public TvShowFragmentSeason_ViewBinding(TvShowFragmentSeason target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSeasonRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSeasonRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvShowFragmentSeason target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the check above.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mSeasonRecyclerView = null;
  }
}
