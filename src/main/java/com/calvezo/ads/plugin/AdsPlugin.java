package com.calvezo.ads.plugin;

import com.calvezo.ads.config.AdsConfig;
import com.calvezo.ads.customvars.CustomVars;

/**
 * Common ads plugin.
 */
public interface AdsPlugin {
    /**
     * Request Ad to show
     * @param customVars map of parameters to be replaced in templated string.
     */
    public void requestAd(CustomVars customVars);

    /**
     * Cancels ad request
     */
    public void cancelAdRequest();

    /**
     * Skip current Ad
     */
    public void skipAd();

    /**
     * Destroy plugin and do cleanup stuff
     */
    public void destroy();

    /**
     * Returns Ads config.
     * @return ads config
     */
    AdsConfig getConfig();
}
