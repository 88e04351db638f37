// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.AdDisplayContainer:
// the player and the view an ad plays in.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class AdDisplayContainer {

    private VideoAdPlayer mPlayer;
    private ViewGroup mAdContainer;

    AdDisplayContainer() {
    }

    public void setPlayer(VideoAdPlayer player) {
        mPlayer = player;
    }

    public VideoAdPlayer getPlayer() {
        return mPlayer;
    }

    public void setAdContainer(ViewGroup container) {
        // The view is stored but never read in this stub, while the IMA SDK places its ad UI in
        // it.
        mAdContainer = container;
    }
}
