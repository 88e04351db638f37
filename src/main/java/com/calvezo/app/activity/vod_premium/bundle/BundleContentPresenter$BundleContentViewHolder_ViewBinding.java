/*
 * Wires the nine views of a bundle content row holder to its fields from the row's root view, and
 * nulls them all again on unbind. Each lookup uses findRequiredViewAsType, so a row layout missing
 * one of these ids, or holding a view of another type there, fails when the holder is constructed
 * rather than later when a field is first used. The binding keeps the holder as its target until
 * unbind, which may run only once.
 */
package com.calvezo.app.activity.vod_premium.bundle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;

public class BundleContentPresenter$BundleContentViewHolder_ViewBinding implements Unbinder {
  private BundleContentPresenter.BundleContentViewHolder target;

  @UiThread
  public BundleContentPresenter$BundleContentViewHolder_ViewBinding(BundleContentPresenter.BundleContentViewHolder target,
      View source) {
    this.target = target;

    // Bound even though the holder hides this container right after binding.
    target.mDescriptionAndCastContainer = Utils.findRequiredViewAsType(source, R.id.expand_container, "field 'mDescriptionAndCastContainer'", LinearLayout.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mTitle'", TextView.class);
    target.mUltraVioletIcon = Utils.findRequiredViewAsType(source, R.id.img_ultra_violet, "field 'mUltraVioletIcon'", ImageView.class);
    target.mMpaaRating = Utils.findRequiredViewAsType(source, R.id.mpaa_rating, "field 'mMpaaRating'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration_info, "field 'mDuration'", TextView.class);
    target.mSkuContainer = Utils.findRequiredViewAsType(source, R.id.sku_container, "field 'mSkuContainer'", ViewGroup.class);
    // Purchase and play must be the roboto Button subclass in the layout, not a plain
    // android.widget.Button, or the typed lookup fails.
    target.mPurchase = Utils.findRequiredViewAsType(source, R.id.purchase, "field 'mPurchase'", Button.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlay'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BundleContentPresenter.BundleContentViewHolder target = this.target;
    // A second unbind throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here, so the lists must stay in step when a
    // view is added.
    target.mDescriptionAndCastContainer = null;
    target.mPoster = null;
    target.mTitle = null;
    target.mUltraVioletIcon = null;
    target.mMpaaRating = null;
    target.mDuration = null;
    target.mSkuContainer = null;
    target.mPurchase = null;
    target.mPlay = null;
  }
}
