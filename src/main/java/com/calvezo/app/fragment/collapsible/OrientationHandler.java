/*
 * Base for orientation handling: create chooses a tablet or phone subclass from
 * AndroidUtils.isTabletDevice. Fullscreen applies a sensor-landscape orientation lock and locks
 * the drawer; leaving fullscreen revokes the lock and unlocks the drawer. onCreate replays the
 * current orientation, the collapsed state and the last fullscreen flag, including the subclass
 * overrides. This lets a resumed handler catch up with changes made while it was paused. onDestroy
 * revokes only the orientation lock.
 */
package com.calvezo.app.fragment.collapsible;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.calvezo.app.activity.helper.ActivityUiController;
import com.calvezo.util.AndroidUtils;
import com.google.common.base.Preconditions;

/**
 * Handles possible orientation modes of the collapsible fragment with video player holder
 * Works differently for phone and tablet devices. Implementation details are in subclasses
 */
abstract class OrientationHandler {

  private final ActivityUiController mActivityUiController;
  private final CollapsiblePlayerFragment mCollapsibleFragment;
  private final View mBottomView;
  private final View mRightView;
  /**
   * Kept across pause and resume so onCreate can replay it; starts false.
   */
  private boolean mIsFullScreen;

  protected OrientationHandler(ActivityUiController controller,
                               CollapsiblePlayerFragment collapsibleFragment,
                               View bottomView,
                               View rightView) {
    mActivityUiController = Preconditions.checkNotNull(controller);
    mCollapsibleFragment = Preconditions.checkNotNull(collapsibleFragment);
    mBottomView = Preconditions.checkNotNull(bottomView);
    mRightView = rightView;
  }

  public static OrientationHandler create(ActivityUiController controller, CollapsiblePlayerFragment collapsibleFragment, View bottomView, View rightView) {
    Activity activity = controller.getActivity();
    return AndroidUtils.isTabletDevice(activity)
        ? new TabletOrientationHandler(controller, collapsibleFragment, bottomView, rightView)
        : new PhoneOrientationHandler(controller, collapsibleFragment, bottomView, rightView);
  }

  protected void onCreate() {
    onOrientationChanged(mActivityUiController.getActivity().getResources().getConfiguration().orientation);
    // Collapsed maps to translation 1 and expanded to 0; intermediate positions are not replayed.
    onTranslationChanged(mCollapsibleFragment.getPlayerFragment().isCollapsed() ? 1 : 0);
    onFullscreenChanged(mIsFullScreen);
  }

  protected void onDestroy() {
    mActivityUiController.revokeOrientationLock();
  }

  protected abstract void onOrientationChanged(int orientation);

  protected abstract void onTranslationChanged(float translation);

  protected void onFullscreenChanged(boolean isFullscreen) {
    mIsFullScreen = isFullscreen;
    // do not allow to rotate from landscape to portrait
    if (mIsFullScreen) {
      mActivityUiController.applyOrientationLock(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      mActivityUiController.revokeOrientationLock();
    }
    mActivityUiController.lockDrawer(mIsFullScreen);
  }

  public ActivityUiController getActivityUiController() {
    return mActivityUiController;
  }

  public CollapsiblePlayerFragment getCollapsibleFragment() {
    return mCollapsibleFragment;
  }

  protected View getBottomView() {
    return mBottomView;
  }

  protected View getRightView() {
    return mRightView;
  }
}
