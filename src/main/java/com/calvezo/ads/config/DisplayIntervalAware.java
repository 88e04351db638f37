/*
 * Exposes a display interval in seconds; DfpInterstitialAdsConfig clamps its value to at least
 * MIN_DISPLAY_INTERVAL.
 */
package com.calvezo.ads.config;

public interface DisplayIntervalAware {

    int MIN_DISPLAY_INTERVAL = 0;

    int getDisplayIntervalSeconds();
}
