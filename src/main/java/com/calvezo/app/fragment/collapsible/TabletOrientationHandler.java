/*
 * On tablets, visibility follows orientation and fullscreen: both blocks are hidden in fullscreen,
 * and outside fullscreen the cached per-orientation values apply. An orientation change caches new
 * values and applies them for the player's current fullscreen state, while a fullscreen change
 * reapplies the cached values. Translation changes are ignored.
 */
package com.calvezo.app.fragment.collapsible;

import android.content.res.Configuration;
import android.view.View;

import com.calvezo.app.activity.helper.ActivityUiController;

class TabletOrientationHandler extends OrientationHandler {

    /**
     * The cached values start at 0, which is View.VISIBLE. The base onCreate calls
     * onOrientationChanged before onFullscreenChanged, so real values are cached before the first
     * update that uses them.
     */
    private ViewsVisibilityHandler mViewsVisibilityHandler;

    public TabletOrientationHandler(ActivityUiController activityUiController, CollapsiblePlayerFragment fragment, View bottomView, View rightView) {
        super(activityUiController, fragment, bottomView, rightView);
        mViewsVisibilityHandler = new ViewsVisibilityHandler(bottomView, rightView);
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        mViewsVisibilityHandler.cacheRequestedVisibility(orientation);
        // and apply the cached visibility for the current fullscreen state
        boolean isFullscreen = getCollapsibleFragment().getPlayerFragment().isFullscreen();
        // Reads fullscreen from the player itself, not from the flag stored in the base class.
        mViewsVisibilityHandler.updateVisibility(isFullscreen);
    }

    @Override
    protected void onTranslationChanged(float translation) {

    }

    @Override
    protected void onFullscreenChanged(boolean isFullscreen) {
        super.onFullscreenChanged(isFullscreen);
        mViewsVisibilityHandler.updateVisibility(isFullscreen);
    }

    private static class ViewsVisibilityHandler {

        private final View mBottom;
        private final View mRight;

        private int mRequestedVisibilityBottom;
        private int mRequestedVisibilityRight;

        ViewsVisibilityHandler(View bottom, View right) {
            mBottom = bottom;
            mRight = right;
        }

        void cacheRequestedVisibility(int orientation) {
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            // the bottom block is always requested visible,
            // the right block only in landscape
            mRequestedVisibilityBottom = View.VISIBLE;
            mRequestedVisibilityRight = isLandscape ? View.VISIBLE : View.GONE;
        }

        void updateVisibility(boolean isFullscreen) {
            mBottom.setVisibility(isFullscreen ? View.GONE : mRequestedVisibilityBottom);
            if (mRight != null) {
                mRight.setVisibility(isFullscreen ? View.GONE : mRequestedVisibilityRight);
                // Alpha is reset to 1 only when the right view ends up visible.
                if (mRight.getVisibility() == View.VISIBLE) {
                    mRight.setAlpha(1);
                }
            }
        }
    }
}
