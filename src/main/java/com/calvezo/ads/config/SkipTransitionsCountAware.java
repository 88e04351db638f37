/*
 * Exposes a skip transitions count; DfpInterstitialAdsConfig clamps its value to at least
 * MIN_SKIP_TRANSITIONS_COUNT.
 */
package com.calvezo.ads.config;

public interface SkipTransitionsCountAware {

    int MIN_SKIP_TRANSITIONS_COUNT = 0;

    int getSkipTransitionsCount();
}
