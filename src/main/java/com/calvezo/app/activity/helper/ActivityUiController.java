package com.calvezo.app.activity.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.calvezo.app.activity.DrawerActivity;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

/**
 * Contains the logic for common {@link android.app.Activity} UI elements behavior.
 */
public final class ActivityUiController {

    private static final String TAG = Log.makeLogTag(ActivityUiController.class);

    private final Activity mActivity;
    /**
     * Captured once in the constructor, so the revoke methods restore the state from before this
     * controller applied anything. A controller built after an apply would capture the applied
     * value instead.
     */
    private final int mCachedRequestedOrientation;
    private final int mCachedStatusBarColor;

    public ActivityUiController(Activity activity) {
        // A null activity throws NullPointerException here, so mActivity is never null.
        mActivity = Preconditions.checkNotNull(activity);
        mCachedRequestedOrientation = activity.getRequestedOrientation();
        mCachedStatusBarColor = getStatusBarColor();
    }

    /* Application status bar appearance */

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor(int color) {
        // Below Lollipop the window has no status bar color API, so this call does nothing.
        if (isLollipop()) {
            mActivity.getWindow().setStatusBarColor(color);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void revokeStatusBarColor() {
        if (isLollipop()) {
            mActivity.getWindow().setStatusBarColor(mCachedStatusBarColor);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int getStatusBarColor() {
        // Below Lollipop this is -1, which is never applied, because revokeStatusBarColor is gated
        // by the same check.
        return isLollipop() ? (mActivity.getWindow().getStatusBarColor()) : -1;
    }

    private boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /* Action bar */

    /**
     * Hides/shows {@link android.support.v7.app.ActionBar}
     * @param visible {@code True} if action bar should be visible {@code false}
     *                            if invisible
     */
    public void setActionBarVisibility(boolean visible) {
        // Other activity types are not changed. A warning is logged instead of throwing, so
        // callers can share one code path.
        if (!(mActivity instanceof AppCompatActivity)) {
            Log.w(TAG, "Action bar visibility can be applied only to " +
                    "ActionBarActivities instances!");
            return;
        }
        ActionBar actionBar = ((AppCompatActivity)mActivity).getSupportActionBar();
        // A theme without an action bar gives null here, and the visibility request is then
        // ignored without a warning.
        if (actionBar != null) {
            if(visible) actionBar.show();
            else actionBar.hide();
        }
    }

    /**
     * Locks/unlocks the drawer of a {@link DrawerActivity}
     * @param lock the lock state passed to {@link DrawerActivity#lockDrawer(boolean)}
     */
    public void lockDrawer(boolean lock) {
        // Only a DrawerActivity has a drawer. For anything else the request is logged and dropped.
        if (!(mActivity instanceof DrawerActivity)) {
            Log.w(TAG, "Drawer lock can be applied only to DrawerActivity instances!");
            return;
        }
        ((DrawerActivity)mActivity).lockDrawer(lock);
    }

    /* Special purpose methods */

    /**
     * Locks screen orientation to the desired state
     * @param orientation The state in which screen must be locked
     */
    public void applyOrientationLock(int orientation) {
        mActivity.setRequestedOrientation(orientation);
    }

    public void revokeOrientationLock() {
        mActivity.setRequestedOrientation(mCachedRequestedOrientation);
    }

    /* Getters */

    public Activity getActivity() {
        return mActivity;
    }

    public int getCachedRequestedOrientation() {
        return mCachedRequestedOrientation;
    }

    public int getCachedStatusBarColor() {
        return mCachedStatusBarColor;
    }
}
