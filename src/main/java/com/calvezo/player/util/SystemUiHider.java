/*
 * Base for objects that hide and show the system UI around an activity. getInstance picks
 * SystemUiHiderJB on API 16 and up and SystemUiHiderBase below that. Subclasses share the
 * activity, the anchor view and the visibility listener, plus a static disabled flag shared by all
 * instances.
 */
package com.calvezo.player.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class SystemUiHider {
    protected Activity mActivity;

    protected View mAnchorView;

    /**
     * Never null: it starts as the no-op listener, and setOnVisibilityChangeListener maps null
     * back to it, so subclasses call it without a null check.
     */
    protected OnVisibilityChangeListener mOnVisibilityChangeListener = sDummyListener;

    protected static boolean sDisabled;

    private static OnVisibilityChangeListener sDummyListener = new OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChange(boolean visible) {
        }
    };

    protected SystemUiHider(Activity activity, View anchorView) {
        mActivity = activity;
        mAnchorView = anchorView;
    }

    /**
     * Creates and returns a {@link SystemUiHider} instance
     * appropriate for this device's set of features.
     */
    public static SystemUiHider getInstance(Activity activity, View anchorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new SystemUiHiderJB(activity, anchorView);
        } else {
            return new SystemUiHiderBase(activity, anchorView);
        }
    }

    public abstract boolean isVisible();

    public abstract void hide();

    public abstract void show();

    /**
     * Padding saved by the last setFitsSystemWindows call with true.
     */
    private final Rect mPadding = new Rect();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setFitsSystemWindows(View layout, boolean fit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (fit) {
                mPadding.left = layout.getPaddingLeft();
                mPadding.right = layout.getPaddingRight();
                mPadding.top = layout.getPaddingTop();
                mPadding.bottom = layout.getPaddingBottom();
            } else {
                layout.setPadding(mPadding.left, mPadding.top, mPadding.right, mPadding.bottom);
            }
            layout.setFitsSystemWindows(fit);
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener == null ? sDummyListener : listener;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    /**
     * Disables the use of {@link SystemUiHider}.
     */
    public static void setDisabled(boolean disabled) {
        // Static, so it applies to every instance, including ones already created.
        sDisabled = disabled;
    }
}
