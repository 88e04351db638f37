/*
 * Gson model of an image in a recommendation, filled from the url, width and height JSON keys.
 */
package com.calvezo.mediainfo.model.recomendation;

import com.google.gson.annotations.SerializedName;

/**
 * One image of a recommended media item; sizes are in pixels, 0 when the JSON omits them.
 */
public final class Image {
    /**
     * Null when the JSON has no url.
     */
    @SerializedName("url")
    private String mUrl;
    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeight;

    public Image(String url, int width, int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
