/*
 * Fills a GenreViewHolder's logo and title fields from its item view and clears them on unbind;
 * unbind may run only once per binding.
 */
package com.calvezo.app.fragment.vod.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class GenreAdapter$GenreViewHolder_ViewBinding implements Unbinder {
  private GenreAdapter.GenreViewHolder target;

  @UiThread
  public GenreAdapter$GenreViewHolder_ViewBinding(GenreAdapter.GenreViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so the item layout
    // must contain both ids.
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'mLogo'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenreAdapter.GenreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogo = null;
    target.mTitle = null;
  }
}
