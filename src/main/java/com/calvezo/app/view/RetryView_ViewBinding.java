/*
 * Binds a RetryView's retry button and description views to its fields and clears them again on
 * unbind; each instance can unbind only once.
 */
package com.calvezo.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;
import com.calvezo.view.roboto.TextView;

public class RetryView_ViewBinding implements Unbinder {
  private RetryView target;

  @UiThread
  public RetryView_ViewBinding(RetryView target) {
    // The target view itself is used as the root in which the ids are looked up.
    this(target, target);
  }

  @UiThread
  public RetryView_ViewBinding(RetryView target, View source) {
    this.target = target;

    target.mRetryButton = Utils.findRequiredViewAsType(source, R.id.retry_button, "field 'mRetryButton'", Button.class);
    target.mRetryDescription = Utils.findRequiredViewAsType(source, R.id.retry_description, "field 'mRetryDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetryView target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetryButton = null;
    target.mRetryDescription = null;
  }
}
