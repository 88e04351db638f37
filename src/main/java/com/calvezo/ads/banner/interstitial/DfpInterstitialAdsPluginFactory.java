/*
 * Creates DfpInterstitialAdsPlugin instances that share one context and one config and always show
 * the ad as soon as it loads. The player fragment and ad holder passed to create are not used.
 * Equality and hash code depend only on the config, so factories with equal configs compare equal
 * whatever their contexts.
 */
package com.calvezo.ads.banner.interstitial;

import android.content.Context;
import android.view.ViewGroup;

import com.calvezo.ads.config.AdsConfig;
import com.calvezo.ads.plugin.AdsPlugin;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.ads.AdsPluginFactory;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public class DfpInterstitialAdsPluginFactory implements AdsPluginFactory {

    private final Context mContext;
    private final DfpInterstitialAdsConfig mConfig;

    public DfpInterstitialAdsPluginFactory(Context context, DfpInterstitialAdsConfig config) {
        // checkArgument throws IllegalArgumentException rather than NullPointerException for a
        // null context or config.
        Preconditions.checkArgument(context != null);
        Preconditions.checkArgument(config != null);
        mContext = context;
        mConfig = config;
    }

    @Override
    public AdsPlugin create(VideoPlayerFragment player, EventBus eventBus, ViewGroup adHolder) {
        return new DfpInterstitialAdsPlugin(mContext, eventBus, mConfig, true);
    }

    @Override
    public AdsConfig getConfig() {
        return mConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DfpInterstitialAdsPluginFactory that = (DfpInterstitialAdsPluginFactory) o;
        return mConfig != null ? mConfig.equals(that.mConfig) : that.mConfig == null;
    }

    @Override
    public int hashCode() {
        return mConfig != null ? mConfig.hashCode() : 0;
    }
}
