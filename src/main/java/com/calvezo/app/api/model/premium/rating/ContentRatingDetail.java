/*
 * Describes one rating entry: the rating system and value used within a region, the reasons given,
 * a logo link and a description. ContentRating holds a list of these, and each points to a
 * RegionType naming its country and region. All fields are final and are set once, by the
 * constructor or by Gson from the JSON keys.
 */
package com.calvezo.app.api.model.premium.rating;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentRatingDetail {

    @SerializedName("condition")
    private final String mCondition;

    @SerializedName("regionType")
    private final RegionType mRegionType;

    @SerializedName("system")
    private final String mSystem;

    @SerializedName("value")
    private final String mValue;

    /**
     * Maps the singular JSON key "reason" to a list of strings, so the JSON must supply an array
     * there.
     */
    @SerializedName("reason")
    private final List<String> mReasons;

    @SerializedName("linkToLogo")
    private final String mLinkToLogo;

    @SerializedName("description")
    private final String mDescription;

    /**
     * Takes the seven values in field order and stores them unchecked. The reasons list is kept,
     * not copied.
     */
    public ContentRatingDetail(String condition, RegionType regionType, String system, String value,
                               List<String> reasons, String linkToLogo, String description) {
        mCondition = condition;
        mRegionType = regionType;
        mSystem = system;
        mValue = value;
        mReasons = reasons;
        mLinkToLogo = linkToLogo;
        mDescription = description;
    }

    public String getCondition() {
        return mCondition;
    }

    public RegionType getRegionType() {
        return mRegionType;
    }

    public String getSystem() {
        return mSystem;
    }

    public String getValue() {
        return mValue;
    }

    public List<String> getReasons() {
        return mReasons;
    }

    public String getLinkToLogo() {
        return mLinkToLogo;
    }

    public String getDescription() {
        return mDescription;
    }
}
