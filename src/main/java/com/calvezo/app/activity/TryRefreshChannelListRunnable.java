package com.calvezo.app.activity;

/**
 * Runnable that calls tryRefreshChannelList on the activity, so the refresh can be posted and run
 * later.
 */
final class TryRefreshChannelListRunnable implements Runnable {
  private final MainActivity activity;

  private TryRefreshChannelListRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new TryRefreshChannelListRunnable(activity);
  }

  @Override
  public void run() {
    activity.tryRefreshChannelList();
  }
}
