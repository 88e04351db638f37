/*
 * Supplies fixed cache settings to the CachingPolicy base class: a directory name, a size cap, and
 * online and offline time-to-live values in seconds.
 */
package com.calvezo.app.api.cache;

import com.calvezo.app.util.okhttp.CachingPolicy;

public class VodPremiumCachingPolicy extends CachingPolicy {

    @Override
    public String getCacheDirectory() {
        return "retrofit_vod_premium";
    }

    @Override
    public long getCacheSize() {
        return 50 * 1024 * 1024;    // 50 mb
    }

    @Override
    public int getTtlOffline() {
        return 604800;    // 7 days
    }

    @Override
    public int getTtl() {
        return 3600; //1 hr
    }
}
