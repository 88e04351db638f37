package com.calvezo.app.activity;

/**
 * Runnable that calls checkOpenAction on the activity, so the check can be posted and run later.
 */
final class CheckOpenActionRunnable implements Runnable {
  private final MainActivity activity;

  private CheckOpenActionRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new CheckOpenActionRunnable(activity);
  }

  @Override
  public void run() {
    activity.checkOpenAction();
  }
}
