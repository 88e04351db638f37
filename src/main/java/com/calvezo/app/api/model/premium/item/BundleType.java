/*
 * Maps the bundle classification strings in JSON to constants through Gson's SerializedName, and
 * Gson matches them case-sensitively, so UnKnown must appear exactly so. toString delegates to
 * EnumUtils.
 */
package com.calvezo.app.api.model.premium.item;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

public enum BundleType implements GsonDeserializible {
    @SerializedName("UnKnown")
    UNKNOWN,

    @SerializedName("Movie")
    MOVIE,

    @SerializedName("TvShow")
    TV_SHOW,

    @SerializedName("TvSeason")
    TV_SEASON,

    @SerializedName("TvEpisode")
    TV_EPISODE,

    @SerializedName("MixedBundle")
    MIXED_BUNDLE;

    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
