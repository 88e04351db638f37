package com.calvezo.app.activity;

/**
 * Runnable that forwards to the activity's _lambda$new$0 hook; it keeps a strong reference to the
 * activity.
 */
final class LambdaNew0 implements Runnable {
  private final MainActivity activity;

  private LambdaNew0(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new LambdaNew0(activity);
  }

  @Override
  public void run() {
    activity._lambda$new$0();
  }
}
