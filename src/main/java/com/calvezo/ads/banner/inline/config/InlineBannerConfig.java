/*
 * Immutable settings for one inline banner slot: its placement type, ad unit id and size, added to
 * the enabled, COPPA and custom-variable settings kept by the parent config.
 */
package com.calvezo.ads.banner.inline.config;

import com.calvezo.ads.config.AdsConfig;
import com.google.common.base.Preconditions;

import java.util.Map;

public class InlineBannerConfig extends AdsConfig {
    private InlineBannerType mType;
    private String mAdUnit;
    private int mWidth;
    private int mHeight;

    public InlineBannerConfig(boolean enabled, boolean coppaCompliant, Map<String, String> customVarsTemplate,
            InlineBannerType type, String adUnit, int width, int height) {
        super(enabled, coppaCompliant, customVarsTemplate);
        // A null type or ad unit throws NullPointerException at once; width and height are stored
        // unchecked, and the factories read them as dp.
        mType = Preconditions.checkNotNull(type);
        mAdUnit = Preconditions.checkNotNull(adUnit);
        mWidth = width;
        mHeight = height;
    }

    public InlineBannerType getType() {
        return mType;
    }

    public String getAdUnit() {
        return mAdUnit;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
