/*
 * Creates IMA ad plugins that all share the one config given at construction. Two factories are
 * equal when their configs are equal, and the hash follows the config's hash, so factories compare
 * and hash by config.
 */
package com.calvezo.ads.video.ima;

import android.view.ViewGroup;

import com.calvezo.ads.config.AdsConfig;
import com.calvezo.ads.plugin.AdsPlugin;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.ads.AdsPluginFactory;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * Factory for Google IMA ads plugins.
 */
public class ImaPluginFactory implements AdsPluginFactory {

    private final ImaConfig mConfig;

    public ImaPluginFactory(ImaConfig config) {
        // Rejects a null config with IllegalArgumentException.
        Preconditions.checkArgument(config != null);
        mConfig = config;
    }

    @Override
    public AdsPlugin create(VideoPlayerFragment player, EventBus eventBus, ViewGroup adHolder) {
        // Each call builds a new plugin, which registers itself on the given event bus.
        return new ImaPlugin(player, eventBus, adHolder, mConfig);
    }

    @Override
    public AdsConfig getConfig() {
        return mConfig;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = (this == o);

        if (!result && o != null && (getClass() == o.getClass())) {
            ImaPluginFactory that = (ImaPluginFactory) o;
            result = (mConfig != null) ? mConfig.equals(that.mConfig) : (that.mConfig == null);
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;

        if (mConfig != null) {
            result = mConfig.hashCode();
        }

        return result;
    }
}
