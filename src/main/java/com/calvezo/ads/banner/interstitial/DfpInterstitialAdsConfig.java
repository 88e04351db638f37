/*
 * Holds the settings for a publisher interstitial ad. These are the ad unit id, a display interval
 * in seconds and a skip transitions count, on top of the enabled flag, child-directed flag and
 * custom-variable template kept by AdsConfig. The constructor fixes all values, and both numbers
 * are raised to at least the interface minimums.
 */
package com.calvezo.ads.banner.interstitial;

import com.calvezo.ads.config.AdsConfig;
import com.calvezo.ads.config.DisplayIntervalAware;
import com.calvezo.ads.config.SkipTransitionsCountAware;
import com.google.common.base.Preconditions;

import java.util.Map;

public class DfpInterstitialAdsConfig extends AdsConfig implements DisplayIntervalAware, SkipTransitionsCountAware {

    private final String mAdUnitId;
    private final int mDisplayIntervalSeconds;
    private final int mSkipTransitionsCount;

    public DfpInterstitialAdsConfig(boolean enabled, boolean coppaCompliant, Map<String, String> customVarsTemplate,
                                    String adUnitId, int displayIntervalSeconds, int skipTransitionsCount) {
        super(enabled, coppaCompliant, customVarsTemplate);
        // checkNotNull throws NullPointerException on a null id, so getAdUnitId never returns
        // null.
        mAdUnitId = Preconditions.checkNotNull(adUnitId);
        // Clamps to MIN_DISPLAY_INTERVAL, which is 0: for example -5 becomes 0 and 30 stays 30, so
        // the interval is never negative.
        mDisplayIntervalSeconds = Math.max(displayIntervalSeconds, MIN_DISPLAY_INTERVAL);
        // Clamps the same way against MIN_SKIP_TRANSITIONS_COUNT, which is 0, so a negative count
        // is stored as 0.
        mSkipTransitionsCount = Math.max(skipTransitionsCount, MIN_SKIP_TRANSITIONS_COUNT);
    }

    @Override
    public int getDisplayIntervalSeconds() {
        return mDisplayIntervalSeconds;
    }

    @Override
    public int getSkipTransitionsCount() {
        return mSkipTransitionsCount;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    @Override
    public String toString() {
        return "DfpInterstitialAdsConfig{" +
                "enabled=" + isEnabled() +
                ", adUnitId=" + getAdUnitId() +
                ", displayInterval=" + getDisplayIntervalSeconds() +
                ", customVars=" + getCustomVarsTemplate() +
                '}';
    }
}
