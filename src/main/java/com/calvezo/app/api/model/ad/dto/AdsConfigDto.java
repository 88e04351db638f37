/*
 * Holds one ad placement's settings as Gson reads them from JSON: an on/off flag, an ad unit id, a
 * VAST tag URL, the skip timeout and display interval in seconds, a skip-transition count and a
 * map of custom variables. Keys missing from the JSON leave Java defaults (false, 0, null), except
 * the map.
 */
package com.calvezo.app.api.model.ad.dto;

import android.support.annotation.NonNull;

import com.google.common.collect.Maps;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AdsConfigDto {

    @SerializedName("custom_vars")
    private Map<String, String> mCustomVarsTemplate;

    @SerializedName("enabled")
    private boolean mEnabled;
    @SerializedName("ad_unit_id")
    private String mAdUnitId;
    @SerializedName("skipAdTimeout")
    private int mSkipTimeoutSeconds;
    @SerializedName("displayInterval")
    private int mDisplayIntervalSeconds;
    @SerializedName("skipTransitions")
    private int mSkipTransitionsCount;
    @SerializedName("adTag")
    private String mVastUrl;

    public boolean isEnabled() {
        return mEnabled;
    }

    @NonNull
    public Map<String, String> getCustomVarsTemplate() {
        // The map is created on first read, so callers never receive null; later calls return the
        // same map, so entries a caller adds stay.
        if (mCustomVarsTemplate == null) {
            mCustomVarsTemplate = Maps.newHashMap();
        }
        return mCustomVarsTemplate;
    }

    public int getSkipTimeoutSeconds() {
        return mSkipTimeoutSeconds;
    }

    public int getDisplayIntervalSeconds() {
        return mDisplayIntervalSeconds;
    }

    public int getSkipTransitionsCount() {
        return mSkipTransitionsCount;
    }

    public String getVastUrl() {
        return mVastUrl;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

}
