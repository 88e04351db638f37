/*
 * Blends the status bar color from black at fraction 0 to the activity's cached status bar color
 * at fraction 1, using the collapse translation as the fraction. onCreate applies the color for
 * the shared state's current translation, each translation change reapplies it, and onDestroy
 * restores the color through revokeStatusBarColor.
 */
package com.calvezo.app.fragment.collapsible;

import android.animation.ArgbEvaluator;
import android.graphics.Color;

import com.calvezo.app.activity.helper.ActivityUiController;
import com.calvezo.app.collapsible.fragment.CollapsibleFragmentState;
import com.google.common.base.Preconditions;

/**
 * Handles animation of the status bar color of the host activity when hosted child fragment is
 * collapsing and expanding
 */
class StatusBarDecorator {

  private final ActivityUiController mActivityUiController;
  private final CollapsibleFragmentState mSharedState;

  private final ArgbEvaluator mArgbEvaluator;

  public StatusBarDecorator(ActivityUiController activityUiController, CollapsibleFragmentState sharedState) {
    mActivityUiController = Preconditions.checkNotNull(activityUiController);
    mSharedState = Preconditions.checkNotNull(sharedState);
    mArgbEvaluator = new ArgbEvaluator();
  }

  void onCreate() {
    mActivityUiController.applyStatusBarColor(calculateStatusBarColor(mSharedState.getTranslation()));
  }

  void onDestroy() {
    mActivityUiController.revokeStatusBarColor();
  }

  void onTranslationChanged(float translation) {
    mActivityUiController.applyStatusBarColor(calculateStatusBarColor(translation));
  }


  public int calculateStatusBarColor(float fraction) {
    int expandedStateColor = Color.BLACK;
    int collapsedStateColor = mActivityUiController.getCachedStatusBarColor();
    // ArgbEvaluator interpolates each ARGB channel separately; at 0.5 each channel is halfway
    // between black and the cached color.
    return (Integer) mArgbEvaluator.evaluate(fraction, expandedStateColor, collapsedStateColor);
  }


}
