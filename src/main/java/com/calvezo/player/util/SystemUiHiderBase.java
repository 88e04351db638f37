/*
 * Fallback that hides and shows the system UI by switching the window between FLAG_FULLSCREEN and
 * FLAG_FORCE_NOT_FULLSCREEN. It then requests a new layout of the content view and notifies the
 * visibility listener. Both calls do nothing while the shared disabled flag is set.
 */
package com.calvezo.player.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class SystemUiHiderBase extends SystemUiHider {

    /**
     * Starts true and changes only when hide or show actually runs.
     */
    private boolean mVisible = true;

    protected SystemUiHiderBase(Activity activity, View anchorView) {
        super(activity,  anchorView);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void hide() {
        if (sDisabled) return;

        // Adding one flag and clearing the other keeps the two from being set at the same time.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        View content = mActivity.findViewById(android.R.id.content);
        if (content != null) {
            // Requests a layout pass so the content picks up the new window size.
            content.requestLayout();
        }

        // The listener fires before mVisible changes, so isVisible still returns the old state
        // inside the callback.
        mOnVisibilityChangeListener.onVisibilityChange(false);
        mVisible = false;
    }

    public void show() {
        if (sDisabled) return;

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View content = mActivity.findViewById(android.R.id.content);
        if (content != null) {
            content.requestLayout();
        }

        mOnVisibilityChangeListener.onVisibilityChange(true);
        mVisible = true;
    }
}
