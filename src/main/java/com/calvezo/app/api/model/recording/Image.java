/*
 * Holds channel logo URLs in three sizes plus a poster URL, filled by Gson from snake_case keys or
 * through the constructor and setters.
 */
package com.calvezo.app.api.model.recording;

import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("channel_small_logo")
    private String mLogoUrlSmall;
    @SerializedName("channel_logo")
    private String mLogoUrl;
    /**
     * The JSON key channel_big_logo lands in mLogoUrlBig, while the constructor parameter and
     * setter use the word "large" for the same value.
     */
    @SerializedName("channel_big_logo")
    private String mLogoUrlBig;
    @SerializedName("poster")
    private String mPosterUrl;

    /**
     * Arguments go in the order small, regular, large logo, then poster; all four are Strings, so
     * swapped arguments still compile.
     */
    public Image(String logoUrlSmall, String logoUrl, String logoUrlLarge, String posterUrl) {
        mLogoUrlSmall = logoUrlSmall;
        mLogoUrl = logoUrl;
        mLogoUrlBig = logoUrlLarge;
        mPosterUrl = posterUrl;
    }

    /**
     * Leaves every URL null until the setters or Gson assign them.
     */
    public Image() {
    }

    public String getLogoUrlSmall() {
        return mLogoUrlSmall;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getLogoUrlBig() {
        return mLogoUrlBig;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setLogoUrlSmall(String logoUrlSmall) {
        mLogoUrlSmall = logoUrlSmall;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public void setLogoUrlLarge(String logoUrlLarge) {
        mLogoUrlBig = logoUrlLarge;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    /**
     * Quotes each URL, so a null one prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "Image{" +
                "mLogoUrlSmall='" + mLogoUrlSmall + '\'' +
                ", mLogoUrl='" + mLogoUrl + '\'' +
                ", mLogoUrlBig='" + mLogoUrlBig + '\'' +
                ", mPosterUrl='" + mPosterUrl + '\'' +
                '}';
    }
}
