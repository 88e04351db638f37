/*
 * Connects a BrowseItemViewHolder to the views inside one inflated item view, and clears those
 * links again when asked. The constructor looks up the poster, title, wishlist button and both
 * progress bars by id, each as the type its field expects. unbind nulls the same five fields and
 * drops the target.
 */
package com.calvezo.app.activity.vod_premium.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.TextView;

public class BrowseItemViewPresenter$BrowseItemViewHolder_ViewBinding implements Unbinder {
  private BrowseItemViewPresenter.BrowseItemViewHolder target;

  @UiThread
  public BrowseItemViewPresenter$BrowseItemViewHolder_ViewBinding(BrowseItemViewPresenter.BrowseItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is a required one: a missing id or a view of the wrong type fails here, at bind
    // time, and not later on first use.
    target.mPosterImageView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPosterImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mAddToWishListButton = Utils.findRequiredViewAsType(source, R.id.add_to_wishlist, "field 'mAddToWishListButton'", ImageButton.class);
    target.mAddToWishListProgressBar = Utils.findRequiredViewAsType(source, R.id.add_to_wishlist_progress_bar, "field 'mAddToWishListProgressBar'", ProgressBar.class);
    target.mRemoveFromWishListProgressBar = Utils.findRequiredViewAsType(source, R.id.remove_from_wishlist_progress_bar, "field 'mRemoveFromWishListProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseItemViewPresenter.BrowseItemViewHolder target = this.target;
    // The target is cleared before the fields are, so unbind works only once; a second call hits
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPosterImageView = null;
    target.mTitleTextView = null;
    target.mAddToWishListButton = null;
    target.mAddToWishListProgressBar = null;
    target.mRemoveFromWishListProgressBar = null;
  }
}
