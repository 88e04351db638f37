package com.calvezo.app.activity;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button index to _lambda$showFreeSdDialog$15
 * on the activity it holds.
 */
final class LambdaShowFreeSdDialog15 implements DialogInterface.OnClickListener {
  private final MainActivity activity;

  private LambdaShowFreeSdDialog15(MainActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity) {
    return new LambdaShowFreeSdDialog15(activity);
  }

  @Override
  public void onClick(DialogInterface di, int i) {
    activity._lambda$showFreeSdDialog$15(di, i);
  }
}
