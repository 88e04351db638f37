package com.calvezo.app.activity;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button index to _lambda$showWifiDialog$9 on
 * the activity it holds.
 */
final class LambdaShowWifiDialog9 implements DialogInterface.OnClickListener {
  private final MainActivity activity;

  private LambdaShowWifiDialog9(MainActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity) {
    return new LambdaShowWifiDialog9(activity);
  }

  @Override
  public void onClick(DialogInterface di, int i) {
    activity._lambda$showWifiDialog$9(di, i);
  }
}
