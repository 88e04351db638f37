/*
 * Holds an item's overall rating flags and condition together with its per-region rating entries.
 * The fields are final and are set once, either by the constructor or by Gson from the JSON keys.
 */
package com.calvezo.app.api.model.premium.rating;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentRating {

    @SerializedName("adultContent")
    private final boolean mAdultContent;

    @SerializedName("notRated")
    private final boolean mNotRated;

    @SerializedName("condition")
    private final String mCondition;

    @SerializedName("contentRatingDetails")
    private final List<ContentRatingDetail> mDetails;

    /**
     * Stores the arguments as given, with no null checks. The details list is kept rather than
     * copied, so later changes to the caller's list show through getDetails.
     */
    public ContentRating(boolean adultContent, boolean notRated, String condition, List<ContentRatingDetail> details) {
        mAdultContent = adultContent;
        mNotRated = notRated;
        mCondition = condition;
        mDetails = details;
    }

    public boolean isAdultContent() {
        return mAdultContent;
    }

    public boolean isNotRated() {
        return mNotRated;
    }

    public String getCondition() {
        return mCondition;
    }

    public List<ContentRatingDetail> getDetails() {
        return mDetails;
    }
}
