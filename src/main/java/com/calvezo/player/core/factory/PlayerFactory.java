package com.calvezo.player.core.factory;

import com.calvezo.player.core.Player;

/**
 * Makes the player for one playback path; each factory decides which implementation it returns.
 */
public interface PlayerFactory {

    /**
     * Creates the player specific to the factory.
     * @return {@link com.calvezo.player.core.Player} instance implementation specific to the factory
     */
    Player createPlayer();

}
