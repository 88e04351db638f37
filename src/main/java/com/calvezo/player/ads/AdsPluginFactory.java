package com.calvezo.player.ads;

import android.view.ViewGroup;

import com.calvezo.ads.config.AdsConfig;
import com.calvezo.ads.plugin.AdsPlugin;
import com.calvezo.player.VideoPlayerFragment;

import de.greenrobot.event.EventBus;

/**
 * Supplies ad plugins and their config; the factory itself is what the player's ad manager tracks
 * in its plugin set and compares by identity.
 */
public interface AdsPluginFactory {

    /**
     * @return - underlying ads configuration object
     */
    AdsConfig getConfig();

    /**
     * Creates an ads plugin object
     * @param player - video player for access to video content, client should take responsibility
     *               for destroying the plugin before willing to destroy video player object.
     * @param eventBus - event bus for ads plugin events, may be used also for other purposes,
     *                 client should take responsibility for destroying the plugin before willing
     *                 to destroy event bus object.
     * @param adHolder - default ad viewport on top of the player screen, optional
     * @return - creates an ads plugin object
     */
    AdsPlugin create(VideoPlayerFragment player, EventBus eventBus, ViewGroup adHolder);
}
