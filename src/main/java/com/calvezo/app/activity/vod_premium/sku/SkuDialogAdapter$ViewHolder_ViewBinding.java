/*
 * Connects SkuDialogAdapter.ViewHolder to its row layout by assigning the header, price and
 * description text views found by id in the source view; findRequiredViewAsType throws if a view
 * is missing or has another type.
 */
package com.calvezo.app.activity.vod_premium.sku;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.TextView;

public class SkuDialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SkuDialogAdapter.ViewHolder target;

  @UiThread
  public SkuDialogAdapter$ViewHolder_ViewBinding(SkuDialogAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mItemHeader = Utils.findRequiredViewAsType(source, R.id.tv_show_dialog_sku_type, "field 'mItemHeader'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.tv_show_dialog_sku_price, "field 'mPrice'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_show_dialog_sku_description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkuDialogAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one cleared target before nulling the
    // holder's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemHeader = null;
    target.mPrice = null;
    target.mDescription = null;
  }
}
