/*
 * Holds one trailer entry that Gson reads from JSON, with its url and its quality, each mapped
 * through the field annotations.
 */
package com.calvezo.app.api.model.trailer;

import com.google.gson.annotations.SerializedName;

public class Trailer {

    @SerializedName("url")
    private String mUrl;

    @SerializedName("quality")
    private TrailerQuality mTrailerQuality;

    public String getUrl() {
        return mUrl;
    }

    public TrailerQuality getTrailerQuality() {
        return mTrailerQuality;
    }
}
