package com.calvezo.app.activity;

import android.support.v7.app.AlertDialog;

/**
 * Runnable that holds only the dialog, not an activity, because the target
 * _lambda$showLocalChannelDialog$13 is static.
 */
final class LambdaShowLocalChannelDialog13 implements Runnable {
  private final AlertDialog dialog;

  private LambdaShowLocalChannelDialog13(AlertDialog dialog) {
    this.dialog = dialog;
  }

  public static Runnable create(AlertDialog dialog) {
    return new LambdaShowLocalChannelDialog13(dialog);
  }

  @Override
  public void run() {
    MainActivity._lambda$showLocalChannelDialog$13(dialog);
  }
}
