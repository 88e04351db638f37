/*
 * Plugin base that subscribes itself to the player fragment's event bus on attach and unsubscribes
 * on detach.
 */
package com.calvezo.player;

public abstract class ListenerPlayerPlugin implements PlayerPlugin {

    @Override
    public void onAttach(VideoPlayerFragment playerFragment) {
        playerFragment.addListener(this);
    }

    @Override
    public void onDetach(VideoPlayerFragment playerFragment) {
        playerFragment.removeListener(this);
    }
}
