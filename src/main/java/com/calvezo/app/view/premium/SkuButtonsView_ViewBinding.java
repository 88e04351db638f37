package com.calvezo.app.view.premium;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;

/**
 * Assigns the purchase, divider and play views by id; each lookup throws if its view is missing.
 * unbind nulls the three fields and throws if called twice.
 */
public class SkuButtonsView_ViewBinding implements Unbinder {
  private SkuButtonsView target;

  @UiThread
  public SkuButtonsView_ViewBinding(SkuButtonsView target) {
    // The view is searched for its own children.
    this(target, target);
  }

  @UiThread
  public SkuButtonsView_ViewBinding(SkuButtonsView target, View source) {
    this.target = target;

    target.mPurchase = Utils.findRequiredViewAsType(source, R.id.purchase, "field 'mPurchase'", Button.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlay'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkuButtonsView target = this.target;
    // Clearing target first makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPurchase = null;
    target.mDivider = null;
    target.mPlay = null;
  }
}
