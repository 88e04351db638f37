/*
 * Wires RoboGridFragment's grid field and retry button from a view tree using ButterKnife helpers,
 * and undoes both in unbind.
 */
package com.calvezo.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class RoboGridFragment_ViewBinding implements Unbinder {
  private RoboGridFragment target;

  private View errorRetryButton;

  @UiThread
  public RoboGridFragment_ViewBinding(final RoboGridFragment target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists or it is not a RecyclerView.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mGridView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.error_retry_button, "method 'onRetryClicked'");
    errorRetryButton = view;
    // Debouncing drops a click that arrives right after another, so one tap triggers one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoboGridFragment target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;

    errorRetryButton.setOnClickListener(null);
    errorRetryButton = null;
  }
}
