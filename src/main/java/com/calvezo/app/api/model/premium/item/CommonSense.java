/*
 * Holds parental guidance data for a title as read from JSON: a not-for-kids flag, three age
 * numbers, rating and summary text, a parents-need-to-know note, a list of talking points and a
 * grid of named content ratings. The class exposes only getters, so its values come from
 * deserialization.
 */
package com.calvezo.app.api.model.premium.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommonSense implements Serializable {

    /**
     * Each entry pairs a category name with a numeric rating and a description.
     */
    @SerializedName("contentGrid")
    private List<ContentGridItem> mContentGridItems;

    @SerializedName("notForKids")
    private boolean mNotForKids;

    @SerializedName("offAge")
    private int mOffAge;

    @SerializedName("onAge")
    private int mOnAge;

    @SerializedName("parentsNeedToKnow")
    private String mParentsNeedToKnow;

    @SerializedName("rating")
    private String mRating;

    @SerializedName("summary")
    private String mSummary;

    @SerializedName("talkingPoints")
    private List<String> mTalkingPoints;

    @SerializedName("targetAge")
    private int mTargetAge;

    public List<ContentGridItem> getContentGridItems() {
        return mContentGridItems;
    }

    public boolean isNotForKids() {
        return mNotForKids;
    }

    public int getOffAge() {
        return mOffAge;
    }

    public int getOnAge() {
        return mOnAge;
    }

    public String getParentsNeedToKnow() {
        return mParentsNeedToKnow;
    }

    public String getRating() {
        return mRating;
    }

    public String getSummary() {
        return mSummary;
    }

    public List<String> getTalkingPoints() {
        return mTalkingPoints;
    }

    public int getTargetAge() {
        return mTargetAge;
    }

}
