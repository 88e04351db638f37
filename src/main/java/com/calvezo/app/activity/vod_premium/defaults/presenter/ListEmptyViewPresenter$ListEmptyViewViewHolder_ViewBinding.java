/*
 * Connects a ListEmptyViewViewHolder to its views. The constructor looks up the description
 * TextView by id and stores it in the holder, and unbind clears that field again. A missing or
 * wrongly typed view makes the lookup throw.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.TextView;

public class ListEmptyViewPresenter$ListEmptyViewViewHolder_ViewBinding implements Unbinder {
  private ListEmptyViewPresenter.ListEmptyViewViewHolder target;

  @UiThread
  public ListEmptyViewPresenter$ListEmptyViewViewHolder_ViewBinding(ListEmptyViewPresenter.ListEmptyViewViewHolder target,
      View source) {
    this.target = target;

    target.mDescription = Utils.findRequiredViewAsType(source, R.id.list_empty_description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListEmptyViewPresenter.ListEmptyViewViewHolder target = this.target;
    // A second unbind throws, since the target is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescription = null;
  }
}
