/*
 * Connects a PremiumMainInfoView's fields to child views found by id under source, attaches click
 * handlers that call onExpandClick, and reads three dimension resources as pixel sizes. Required
 * lookups fail when a view is missing, while optional ones leave the field null to match the
 * @Nullable fields. unbind reverses all of this once.
 */
package com.calvezo.app.view.premium;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;
import com.calvezo.view.roboto.TextView;

public class PremiumMainInfoView_ViewBinding implements Unbinder {
  private PremiumMainInfoView target;

  /**
   * Kept so unbind can detach the click listeners after the target's fields are cleared.
   */
  private View btnExpandView;
  private View expandButtonContainerView;

  @UiThread
  public PremiumMainInfoView_ViewBinding(PremiumMainInfoView target) {
    // The view searches its own children, so it is both target and source.
    this(target, target);
  }

  @UiThread
  public PremiumMainInfoView_ViewBinding(final PremiumMainInfoView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the id is missing or the view has
    // the wrong type.
    target.mDrmNotSupportedWarning = Utils.findRequiredViewAsType(source, R.id.drm_not_supported_warning, "field 'mDrmNotSupportedWarning'", TextView.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
    target.mUltraViolet = Utils.findRequiredViewAsType(source, R.id.img_ultra_violet, "field 'mUltraViolet'", ImageView.class);
    target.mMpaaRating = Utils.findRequiredViewAsType(source, R.id.mpaa_rating, "field 'mMpaaRating'", TextView.class);
    target.mDurationInfo = Utils.findRequiredViewAsType(source, R.id.duration_info, "field 'mDurationInfo'", TextView.class);
    target.mCastAndDescription = Utils.findRequiredViewAsType(source, R.id.cast_and_description, "field 'mCastAndDescription'", CastAndDescriptionTextView.class);
    target.mExpandContainer = Utils.findRequiredViewAsType(source, R.id.expand_container, "field 'mExpandContainer'", LinearLayout.class);
    // Found and cast in separate steps because the same view also receives a click listener.
    view = Utils.findRequiredView(source, R.id.btn_expand, "field 'mBtnExpand' and method 'onExpandClick'");
    target.mBtnExpand = Utils.castView(view, R.id.btn_expand, "field 'mBtnExpand'", ImageButton.class);
    btnExpandView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not expand
    // and collapse again at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.expand_button_container, "field 'mExpandButtonContainer' and method 'onExpandClick'");
    target.mExpandButtonContainer = Utils.castView(view, R.id.expand_button_container, "field 'mExpandButtonContainer'", FrameLayout.class);
    expandButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClick();
      }
    });
    // Optional lookups may return null, which is why bindInfo and bindRatingInfo check these
    // fields.
    target.mSkuContainer = Utils.findOptionalViewAsType(source, R.id.sku_container, "field 'mSkuContainer'", ViewGroup.class);
    target.mPurchase = Utils.findRequiredViewAsType(source, R.id.purchase, "field 'mPurchase'", Button.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlay'", Button.class);
    target.mRatingInfoPanel = Utils.findOptionalViewAsType(source, R.id.rating_info_container, "field 'mRatingInfoPanel'", LinearLayout.class);
    // The dividers are typed as plain View, so no cast or field-name check is needed.
    target.mRatingTopDivider = source.findViewById(R.id.rating_top_divider);
    target.mRatingBottomDivider = source.findViewById(R.id.rating_bottom_divider);
    target.mCriticsScore = Utils.findOptionalViewAsType(source, R.id.critics_score, "field 'mCriticsScore'", TextView.class);
    target.mFlixsterScore = Utils.findOptionalViewAsType(source, R.id.flixster_score, "field 'mFlixsterScore'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds each dimension to whole pixels for countMarginLines.
    target.mPosterHeight = res.getDimensionPixelSize(R.dimen.premium_main_info_poster_height);
    target.mSerialNameMargin = res.getDimensionPixelSize(R.dimen.premium_main_info_serial_name_margin);
    target.mExpandContainerMargin = res.getDimensionPixelSize(R.dimen.premium_main_info_expand_container_margin);
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumMainInfoView target = this.target;
    // A second unbind call throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrmNotSupportedWarning = null;
    target.mPoster = null;
    target.mItemName = null;
    target.mUltraViolet = null;
    target.mMpaaRating = null;
    target.mDurationInfo = null;
    target.mCastAndDescription = null;
    target.mExpandContainer = null;
    target.mBtnExpand = null;
    target.mExpandButtonContainer = null;
    target.mSkuContainer = null;
    target.mPurchase = null;
    target.mPlay = null;
    target.mRatingInfoPanel = null;
    target.mRatingTopDivider = null;
    target.mRatingBottomDivider = null;
    target.mCriticsScore = null;
    target.mFlixsterScore = null;

    // Removing the listeners keeps the child views from holding a reference to the target after
    // unbinding.
    btnExpandView.setOnClickListener(null);
    btnExpandView = null;
    expandButtonContainerView.setOnClickListener(null);
    expandButtonContainerView = null;
  }
}
