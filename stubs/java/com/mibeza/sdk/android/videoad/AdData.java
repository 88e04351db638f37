// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.videoad.AdData: a served ad's data
// with the config it came with.
package com.mibeza.sdk.android.videoad;

public class AdData {
    private final AdConfig mConfig;

    public AdData(AdConfig config) {
        mConfig = config;
    }

    public AdConfig getConfig() {
        return mConfig;
    }
}
