package com.calvezo.app.fragment.collapsible;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import com.calvezo.app.activity.helper.ActivityUiController;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.util.FullscreenOrientationHandler;

/**
 * On phones, rotation into the fullscreen orientation reported by FullscreenOrientationHandler
 * sets the player's fullscreen, but only while mEnableListener is true, which happens at
 * translation zero. When translation returns to zero, a check posted after the system short
 * animation time enters fullscreen if the device is already in that orientation and the player is
 * expanded and idle. The right view is always hidden, and the bottom view is hidden in landscape.
 */
class PhoneOrientationHandler extends OrientationHandler implements FullscreenOrientationHandler.OnFullscreenOrientationChangedListener {

    private final FullscreenOrientationHandler mFullscreenOrientationHandler;
    private final Handler mHandler;
    private final long mFullscreenDelay;

    /**
     * True only while the player is fully expanded, so rotating a collapsed or moving player
     * leaves fullscreen unchanged.
     */
    private boolean mEnableListener;

    public PhoneOrientationHandler(ActivityUiController activityUiController, CollapsiblePlayerFragment fragment, View bottomView, View rightView) {
        super(activityUiController, fragment, bottomView, rightView);
        mFullscreenOrientationHandler = new FullscreenOrientationHandler(activityUiController.getActivity(), this);
        mHandler = new Handler();
        // Delay in milliseconds taken from the platform's short animation duration.
        mFullscreenDelay = activityUiController.getActivity().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mFullscreenOrientationHandler.enable();
        // Set after super.onCreate; that replay calls onTranslationChanged, which already posts
        // the deferred fullscreen check when expanded.
        mEnableListener = !getCollapsibleFragment().getPlayerFragment().isCollapsed();
    }

    @Override
    protected void onDestroy() {
        mFullscreenOrientationHandler.disable();
        super.onDestroy();
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (getRightView() != null) {
            // The right view is hidden in every orientation on phones.
            getRightView().setVisibility(View.GONE);
        }
        getBottomView().setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onTranslationChanged(float translation) {
        if (translation == 0) {
            mEnableListener = true;
            // Deferred, and the posted task checks again, because the player may start collapsing
            // or translating during the delay.
            switchToFullscreenDeferred();
        } else {
            mEnableListener = false;
        }
    }

    @Override
    protected void onFullscreenChanged(boolean isFullscreen) {
        super.onFullscreenChanged(isFullscreen);
        // Leaving fullscreen while the device stays in the fullscreen orientation, for example by
        // pressing back in landscape, collapses the fragment.
        if (!isFullscreen && mFullscreenOrientationHandler.isFullscreenOrientation()) {
            // in that case auto collapsing is required
            getCollapsibleFragment().collapse();
        }
    }

    @Override
    public void onFullscreenOrientationChanged(boolean isFullscreen) {
        if (mEnableListener) {
            getCollapsibleFragment().getPlayerFragment().setFullscreen(isFullscreen);
        }
    }

    private void switchToFullscreenDeferred() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPlayerFragment player = getCollapsibleFragment().getPlayerFragment();
                if (player != null && !player.isFullscreen() &&
                        !player.isCollapsed() && !player.isTranslating() &&
                        mFullscreenOrientationHandler.isFullscreenOrientation()) {
                    player.setFullscreen(true);
                }
            }
        }, mFullscreenDelay);
    }
}
