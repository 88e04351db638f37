package com.calvezo.app.activity;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button index to _lambda$showFreeSdDialog$14
 * on the activity it holds.
 */
final class LambdaShowFreeSdDialog14 implements DialogInterface.OnClickListener {
  private final MainActivity activity;

  private LambdaShowFreeSdDialog14(MainActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity) {
    return new LambdaShowFreeSdDialog14(activity);
  }

  @Override
  public void onClick(DialogInterface di, int i) {
    activity._lambda$showFreeSdDialog$14(di, i);
  }
}
