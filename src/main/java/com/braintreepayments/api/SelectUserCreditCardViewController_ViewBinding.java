/*
 * Wires three views of the stored-card picker into a SelectUserCreditCardViewController. The
 * constructor finds each required view under the source view, stores it in the target's field and
 * routes its clicks to the target's single onClick, which must tell the views apart by the view it
 * receives. Clicks pass through DebouncingOnClickListener, which ButterKnife uses to ignore rapid
 * repeat clicks. unbind undoes all of this and may be called only once.
 */
package com.braintreepayments.api;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braintreepayments.api.dropin.view.UserCreditCardView;
import com.calvezo.app.R;

public class SelectUserCreditCardViewController_ViewBinding implements Unbinder {
  private SelectUserCreditCardViewController target;

  private View selectedUserCardView;

  private View submitButtonView;

  private View changeUserCardLinkView;

  @UiThread
  public SelectUserCreditCardViewController_ViewBinding(final SelectUserCreditCardViewController target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, naming the field and method in
    // its message, so a layout lacking this view fails at bind time.
    view = Utils.findRequiredView(source, R.id.bt_selected_user_card_view, "field 'mUserCreditCardView' and method 'onClick'");
    target.mUserCreditCardView = Utils.castView(view, R.id.bt_selected_user_card_view, "field 'mUserCreditCardView'", UserCreditCardView.class);
    // The view is kept so unbind can remove its listener after the target's field has been
    // cleared.
    selectedUserCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_select_user_card_submit_button, "field 'mSubmitButton' and method 'onClick'");
    target.mSubmitButton = Utils.castView(view, R.id.bt_select_user_card_submit_button, "field 'mSubmitButton'", Button.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_change_user_card_link, "field 'mChangeMethodView' and method 'onClick'");
    target.mChangeMethodView = Utils.castView(view, R.id.bt_change_user_card_link, "field 'mChangeMethodView'", TextView.class);
    changeUserCardLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectUserCreditCardViewController target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserCreditCardView = null;
    target.mSubmitButton = null;
    target.mChangeMethodView = null;

    // The listeners hold the target, so removing them lets the views no longer reach it.
    selectedUserCardView.setOnClickListener(null);
    selectedUserCardView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    changeUserCardLinkView.setOnClickListener(null);
    changeUserCardLinkView = null;
  }
}
