/*
 * Wires a purchased-episode view holder to its layout. The constructor looks up the episode
 * number, title and duration views by id and stores them in the holder's fields, and unbind clears
 * them again. Each lookup is required, so ButterKnife throws if the layout lacks one of the ids.
 */
package com.calvezo.app.activity.vod_premium.tv_show.purchased;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.TextView;

public class PurchasedBundledItemsPresenter$PurchasedBundleItemViewHolder_ViewBinding implements Unbinder {
  private PurchasedBundledItemsPresenter.PurchasedBundleItemViewHolder target;

  @UiThread
  public PurchasedBundledItemsPresenter$PurchasedBundleItemViewHolder_ViewBinding(PurchasedBundledItemsPresenter.PurchasedBundleItemViewHolder target,
      View source) {
    this.target = target;

    target.mEpisodeNumber = Utils.findRequiredViewAsType(source, R.id.episode_number, "field 'mEpisodeNumber'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.episode_title, "field 'mTitle'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.episode_duration, "field 'mDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasedBundledItemsPresenter.PurchasedBundleItemViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call fail here instead of silently
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEpisodeNumber = null;
    target.mTitle = null;
    target.mDuration = null;
  }
}
