package com.calvezo.app.activity;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button index to _lambda$showAdultDialog$11 on
 * the activity it holds.
 */
final class LambdaShowAdultDialog11 implements DialogInterface.OnClickListener {
  private final MainActivity activity;

  private LambdaShowAdultDialog11(MainActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity) {
    return new LambdaShowAdultDialog11(activity);
  }

  @Override
  public void onClick(DialogInterface di, int i) {
    activity._lambda$showAdultDialog$11(di, i);
  }
}
