package com.calvezo.app.activity;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button index to
 * _lambda$showLocalChannelDialog$12 on the activity it holds.
 */
final class LambdaShowLocalChannelDialog12 implements DialogInterface.OnClickListener {
  private final MainActivity activity;

  private LambdaShowLocalChannelDialog12(MainActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(MainActivity activity) {
    return new LambdaShowLocalChannelDialog12(activity);
  }

  @Override
  public void onClick(DialogInterface di, int i) {
    activity._lambda$showLocalChannelDialog$12(di, i);
  }
}
