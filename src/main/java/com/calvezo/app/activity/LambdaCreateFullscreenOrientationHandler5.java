package com.calvezo.app.activity;

import com.calvezo.player.util.FullscreenOrientationHandler;

/**
 * Listener that passes the fullscreen-orientation flag unchanged to
 * _lambda$createFullscreenOrientationHandler$5; the activity stays referenced for as long as the
 * handler keeps this listener.
 */
final class LambdaCreateFullscreenOrientationHandler5 implements FullscreenOrientationHandler.OnFullscreenOrientationChangedListener {
  private final MainActivity activity;

  private LambdaCreateFullscreenOrientationHandler5(MainActivity activity) {
    this.activity = activity;
  }

  public static FullscreenOrientationHandler.OnFullscreenOrientationChangedListener create(MainActivity activity) {
    return new LambdaCreateFullscreenOrientationHandler5(activity);
  }

  @Override
  public void onFullscreenOrientationChanged(boolean z) {
    activity._lambda$createFullscreenOrientationHandler$5(z);
  }
}
