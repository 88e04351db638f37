/*
 * Contract for add-ons that are handed the player fragment when they are attached and detached.
 */
package com.calvezo.player;

public interface PlayerPlugin {

    void onAttach(VideoPlayerFragment playerFragment);

    void onDetach(VideoPlayerFragment playerFragment);
}
