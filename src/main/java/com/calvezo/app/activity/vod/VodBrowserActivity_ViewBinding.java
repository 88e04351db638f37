/*
 * Binds VodBrowserActivity's mToolbar field to the view with id actionBar and clears it again on
 * unbind. The one-argument constructor searches the window's decor view, so the activity's content
 * view must already be set.
 */
package com.calvezo.app.activity.vod;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class VodBrowserActivity_ViewBinding implements Unbinder {
  private VodBrowserActivity target;

  @UiThread
  public VodBrowserActivity_ViewBinding(VodBrowserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VodBrowserActivity_ViewBinding(VodBrowserActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VodBrowserActivity target = this.target;
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
