package com.calvezo.app.activity;

import android.view.View;

/**
 * View click listener that forwards the clicked view to _lambda$onCreate$4 on the activity it
 * holds.
 */
final class LambdaOnCreate4 implements View.OnClickListener {
  private final MainActivity activity;

  private LambdaOnCreate4(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new LambdaOnCreate4(activity);
  }

  @Override
  public void onClick(View view) {
    activity._lambda$onCreate$4(view);
  }
}
