/*
 * Looks up five required views of a MovieFragment under the given root and assigns them to the
 * fragment's fields. unbind sets those fields back to null, so the fragment keeps no references to
 * views that are gone. There is only a root-taking constructor, so the caller passes the
 * fragment's inflated view.
 */
package com.calvezo.app.activity.vod_premium.movie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.app.view.premium.PremiumMainInfoView;
import com.calvezo.view.compat.ProgressBar;

public class MovieFragment_ViewBinding implements Unbinder {
  private MovieFragment target;

  @UiThread
  public MovieFragment_ViewBinding(MovieFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field.
    target.mMovieInfoContainer = Utils.findRequiredViewAsType(source, R.id.movie_info_container, "field 'mMovieInfoContainer'", LinearLayout.class);
    target.mBottomAlsoWatchedPanel = Utils.findRequiredViewAsType(source, R.id.bottom_also_watched_panel, "field 'mBottomAlsoWatchedPanel'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPremiumMainInfoView = Utils.findRequiredViewAsType(source, R.id.premium_main_info_item_view, "field 'mPremiumMainInfoView'", PremiumMainInfoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMovieInfoContainer = null;
    target.mBottomAlsoWatchedPanel = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mPremiumMainInfoView = null;
  }
}
