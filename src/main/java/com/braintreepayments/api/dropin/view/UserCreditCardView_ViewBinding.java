/*
 * Assigns UserCreditCardView's icon and description fields from views looked up by id in the given
 * source view, and clears both fields again on unbind. The lookups run in the constructor, so the
 * fields are set as soon as the binding object exists.
 */
package com.braintreepayments.api.dropin.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class UserCreditCardView_ViewBinding implements Unbinder {
  private UserCreditCardView target;

  @UiThread
  public UserCreditCardView_ViewBinding(UserCreditCardView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name is used in that error message.
    target.mCardIcon = Utils.findRequiredViewAsType(source, R.id.bt_card_icon, "field 'mCardIcon'", ImageView.class);
    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.bt_card_description, "field 'mDescriptionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCreditCardView target = this.target;
    // Unbinding works once: target is nulled next, so a second call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardIcon = null;
    target.mDescriptionView = null;
  }
}
