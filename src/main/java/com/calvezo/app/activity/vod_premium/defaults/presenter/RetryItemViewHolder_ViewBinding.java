/*
 * Connects a RetryItemViewHolder to its views. The constructor looks up the retry button and the
 * description TextView by id and stores them in the holder, and unbind clears both fields. A view
 * that is missing or of another type makes the lookup throw.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;
import com.calvezo.view.roboto.TextView;

public class RetryItemViewHolder_ViewBinding implements Unbinder {
  private RetryItemViewHolder target;

  @UiThread
  public RetryItemViewHolder_ViewBinding(RetryItemViewHolder target, View source) {
    this.target = target;

    target.mRetryBtn = Utils.findRequiredViewAsType(source, R.id.retry_button, "field 'mRetryBtn'", Button.class);
    target.mRetryDescription = Utils.findRequiredViewAsType(source, R.id.retry_description, "field 'mRetryDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetryItemViewHolder target = this.target;
    // Unbinding twice throws, since the target is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetryBtn = null;
    target.mRetryDescription = null;
  }
}
