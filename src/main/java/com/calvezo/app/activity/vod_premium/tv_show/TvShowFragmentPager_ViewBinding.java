/*
 * Connects a TvShowFragmentPager's pager, progress view, retry view and tab header fields to the
 * views with matching ids in the given root, and sends clicks on the retry view to the fragment's
 * onRetryClicked through a debouncing listener. unbind undoes this by nulling the same four fields
 * and removing the click listener. It can run only once, because it drops the target reference and
 * a second call throws.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.app.view.RetryView;

public class TvShowFragmentPager_ViewBinding implements Unbinder {
  private TvShowFragmentPager target;

  /**
   * Kept so unbind can remove the click listener from the same view it was attached to, even after
   * the fragment's field has been nulled.
   */
  private View tvShowRetryView;

  @UiThread
  public TvShowFragmentPager_ViewBinding(final TvShowFragmentPager target, View source) {
    this.target = target;

    target.mTvShowPager = Utils.findRequiredViewAsType(source, R.id.tv_show_view_pager, "field 'mTvShowPager'", ViewPager.class);
    target.mTvShowProgress = Utils.findRequiredView(source, R.id.tv_show_pager_progress, "field 'mTvShowProgress'");
    View view;
    // A single lookup serves both the field and the click binding, so the description names both
    // for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_show_retry, "field 'mTvShowRetry' and method 'onRetryClicked'");
    target.mTvShowRetry = Utils.castView(view, R.id.tv_show_retry, "field 'mTvShowRetry'", RetryView.class);
    tvShowRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRetryClicked();
      }
    });
    target.mTabHeaders = Utils.findRequiredViewAsType(source, R.id.tv_show_view_pager_header, "field 'mTabHeaders'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvShowFragmentPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvShowPager = null;
    target.mTvShowProgress = null;
    target.mTvShowRetry = null;
    target.mTabHeaders = null;

    tvShowRetryView.setOnClickListener(null);
    tvShowRetryView = null;
  }
}
