/*
 * Two constants, LIVE and VOD, naming the stream kind in the player.
 */
package com.calvezo.app.api.model.ad.player;

public enum PlayerAdType {

    LIVE,
    VOD

}
