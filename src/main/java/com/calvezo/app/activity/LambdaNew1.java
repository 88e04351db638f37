package com.calvezo.app.activity;

import com.calvezo.app.receiver.WifiStateReceiver;

/**
 * Wifi listener that passes the new state flag straight to _lambda$new$1 on the activity it holds.
 */
final class LambdaNew1 implements WifiStateReceiver.WifiListener {
  private final MainActivity activity;

  private LambdaNew1(MainActivity activity) {
    this.activity = activity;
  }

  public static WifiStateReceiver.WifiListener create(MainActivity activity) {
    return new LambdaNew1(activity);
  }

  @Override
  public void onWifiStateChanged(boolean z) {
    activity._lambda$new$1(z);
  }
}
