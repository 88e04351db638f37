/*
 * Phone version of the theater, which ties fullscreen to device orientation.
 * FullscreenOrientationHandler reports orientation changes, and these set the player's fullscreen
 * state. Fullscreen changes handled by the base class also run here, locking orientation to
 * landscape or portrait and resizing the player frame. The handler is enabled only between
 * onResume and onPause, and onStart schedules a delayed movie request.
 */
package com.calvezo.app.fragment.vod;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.util.FullscreenOrientationHandler;
import com.calvezo.util.FragmentUtils;
import com.calvezo.view.AspectRatioFrameLayout;

import java.util.Set;

public class VideoTheaterMobileFragment extends VideoTheaterFragment implements
        FullscreenOrientationHandler.OnFullscreenOrientationChangedListener {

    private AspectRatioFrameLayout mPlayerLayout;
    private FullscreenOrientationHandler mOrientationHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientationHandler = new FullscreenOrientationHandler(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned here so the base class can hide the preview panel in fullscreen.
        mInfoLayout = view.findViewById(R.id.preview_layout);
        mPlayerLayout = (AspectRatioFrameLayout) view.findViewById(R.id.player_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
        final View rootView = getView();
        if (rootView != null) {
            // executes request only if infoFragment view isn't restored from fragmentManager
            rootView.postDelayed(() -> {
                if (isResumed() && isVisible()) {
                    final Set<Fragment> infoFragments = FragmentUtils.getFilteredFragments(getFragmentManager(), VideoInfoFragment.class);
                    if (infoFragments.isEmpty()) {
                        requestMovie();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mOrientationHandler.enable();
        // Syncs the player with the current orientation on every resume. For example, returning
        // while in landscape enters fullscreen.
        setPlayerFullscreen(mOrientationHandler.isFullscreenOrientation());
    }

    @Override
    public void onPause() {
        super.onPause();
        mOrientationHandler.disable();
    }

    @Override
    protected void onFullscreenChanged(boolean fullscreen) {
        super.onFullscreenChanged(fullscreen);
        // Orientation is locked after the base class has updated the panel, status bar and drawer.
        setOrientationLock(fullscreen);
        mPlayerLayout.setFullscreen(fullscreen);
    }

    @Override
    public void onFullscreenOrientationChanged(boolean fullscreenOrientation) {
        setPlayerFullscreen(fullscreenOrientation);
    }

    /**
     * Fullscreen allows either landscape side from the sensor, and leaving fullscreen forces
     * portrait.
     */
    private void setOrientationLock(boolean fullscreen) {
        getActivity().setRequestedOrientation(fullscreen ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setPlayerFullscreen(boolean fullscreen) {
        final VideoPlayerFragment playerFragment = getPlayer();
        if (playerFragment != null) {
            playerFragment.setFullscreen(fullscreen);
        }
    }

}
