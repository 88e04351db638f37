package com.calvezo.app.activity;

import android.content.DialogInterface;

/**
 * Dialog click listener that carries an index captured at creation time and passes it, ahead of
 * the dialog and button, to _lambda$showAdultDialog$10.
 */
final class LambdaShowAdultDialog10 implements DialogInterface.OnClickListener {
  private final MainActivity activity;
  private final int index;

  private LambdaShowAdultDialog10(MainActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity, int index) {
    return new LambdaShowAdultDialog10(activity, index);
  }

  @Override
  public void onClick(DialogInterface di, int i) {
    activity._lambda$showAdultDialog$10(index, di, i);
  }
}
