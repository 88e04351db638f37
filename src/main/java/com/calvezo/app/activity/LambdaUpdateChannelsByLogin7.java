package com.calvezo.app.activity;

/**
 * Runnable that forwards to MainActivity._lambda$updateChannelsByLogin$7; it holds the activity
 * strongly until it is released.
 */
final class LambdaUpdateChannelsByLogin7 implements Runnable {
  private final MainActivity activity;

  private LambdaUpdateChannelsByLogin7(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new LambdaUpdateChannelsByLogin7(activity);
  }

  @Override
  public void run() {
    activity._lambda$updateChannelsByLogin$7();
  }
}
