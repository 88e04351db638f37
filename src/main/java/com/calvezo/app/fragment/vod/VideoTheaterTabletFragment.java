/*
 * Tablet variant of VideoTheaterFragment. It binds the tablet layout's preview and player views
 * after the base class has handled the view, asks for the movie on every start, and passes
 * fullscreen changes on to the player layout.
 */
package com.calvezo.app.fragment.vod;

import android.os.Bundle;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.view.AspectRatioFrameLayout;

/**
 * Tablet theater: the player and the preview stand side by side in any orientation, so the
 * orientation is never locked; fullscreen hides the preview and lets the player fill the screen.
 */
public class VideoTheaterTabletFragment extends VideoTheaterFragment {

    private AspectRatioFrameLayout mPlayerLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mInfoLayout is a field of the base class, and here it points at the preview panel.
        mInfoLayout = view.findViewById(R.id.preview_layout);
        mPlayerLayout = (AspectRatioFrameLayout) view.findViewById(R.id.player_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loaded events of the movie already playing are ignored, so a request on every start
        // only plays what is not playing yet.
        requestMovie();
    }

    @Override
    protected void onFullscreenChanged(boolean fullscreen) {
        super.onFullscreenChanged(fullscreen);
        mPlayerLayout.setFullscreen(fullscreen);
    }
}
