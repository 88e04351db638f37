/*
 * Connects a ShowcaseViewHolder to its header text and its horizontal RecyclerView by id, and
 * loads the horizontal spacing dimension into the holder. unbind nulls only the two view fields
 * and leaves the spacing value in place, since it is a plain int. A second unbind throws because
 * the target is cleared first.
 */
package com.calvezo.app.activity.vod_premium.home;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.TextView;

public class ShowcaseViewPresenter$ShowcaseViewHolder_ViewBinding implements Unbinder {
  private ShowcaseViewPresenter.ShowcaseViewHolder target;

  @UiThread
  public ShowcaseViewPresenter$ShowcaseViewHolder_ViewBinding(ShowcaseViewPresenter.ShowcaseViewHolder target, View source) {
    this.target = target;

    target.mHeaderTextView = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'mHeaderTextView'", TextView.class);
    target.mHorizontalListView = Utils.findRequiredViewAsType(source, R.id.horizontal_list, "field 'mHorizontalListView'", RecyclerView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize gives whole pixels, and the holder's constructor uses this value for
    // its item decoration.
    target.mHorizontalSpacing = res.getDimensionPixelSize(R.dimen.premium_grid_spacing_horizontal);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowcaseViewPresenter.ShowcaseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTextView = null;
    target.mHorizontalListView = null;
  }
}
