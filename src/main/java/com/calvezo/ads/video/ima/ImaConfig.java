package com.calvezo.ads.video.ima;

import android.text.TextUtils;

import com.calvezo.ads.config.AdsConfig;
import com.calvezo.ads.config.SkipTimeoutAware;
import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.CustomVarsUtils;
import com.google.common.base.Preconditions;

import java.util.Map;

public class ImaConfig extends AdsConfig implements SkipTimeoutAware {
    private final String mVastUrl;
    private final int mSkipTimeout;

    /**
     * Constructor
     * @param enabled whether plugin enabled
     * @param coppaCompliant whether ads are COPPA compliant
     * @param customVars custom vars map of parameters.
     * @param vastUrl vast url to load VAST XML document, not null.
     * @param skipTimeout Skip time in seconds.
     * If timeout is less than 0, ad is not skippable.
     */
    public ImaConfig(boolean enabled, boolean coppaCompliant, Map<String, String> customVars, String vastUrl,
                     int skipTimeout) {
        super(enabled, coppaCompliant, customVars);

        // Fails fast with NullPointerException on a null URL, so getVastUrl never returns null.
        mVastUrl = Preconditions.checkNotNull(vastUrl);
        // Clamps every negative timeout to -1, e.g. -5 becomes -1, giving one "not skippable"
        // value.
        mSkipTimeout = Math.max(skipTimeout, -1);
    }

    @Override
    public boolean isCoppaCompliant() {
        // tfcd=1 is used to COPPA compliance
        boolean isCoppa = !TextUtils.isEmpty(mVastUrl) && mVastUrl.contains("tfcd=1");
        return super.isCoppaCompliant() || isCoppa;
    }

    /**
     * If timeout is less than 0, ad is not skippable.
     * @return time to skip ad in seconds or -1 if Ad is not skippable
     */
    @Override
    public int getSkipTimeoutSeconds() {
        return mSkipTimeout;
    }

    /**
     * VAST Url
     * @return not null vast url
     */
    public String getVastUrl() {
        return mVastUrl;
    }

    @Override
    public String toString() {
        // The label differs from the class name; anything parsing this text depends on it.
        return "GoogleImaConfig{" +
               "enabled=" + isEnabled() +
               ", vastUrl=" + getVastUrl() +
               ", skipTime=" + getSkipTimeoutSeconds() +
               ", customVars=" + getCustomVarsTemplate() +
               '}';
    }

    public String getVastUrl(CustomVars customVars) {
        // Values are URL-encoded before substitution so they fit inside the query string; may
        // return null as described in replaceCustomVars.
        return CustomVarsUtils.replaceCustomVars(getVastUrl(), CustomVarsUtils.encodeCustomVars(customVars));
    }
}
