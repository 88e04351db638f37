package com.calvezo.app.activity;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button index to _lambda$showWifiDialog$8 on
 * the activity it holds.
 */
final class LambdaShowWifiDialog8 implements DialogInterface.OnClickListener {
  private final MainActivity activity;

  private LambdaShowWifiDialog8(MainActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity) {
    return new LambdaShowWifiDialog8(activity);
  }

  @Override
  public void onClick(DialogInterface di, int i) {
    activity._lambda$showWifiDialog$8(di, i);
  }
}
