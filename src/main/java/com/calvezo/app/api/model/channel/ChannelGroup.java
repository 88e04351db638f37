/*
 * Channel group data read by Gson or built through the constructor: a title, an original title, a
 * description, a weight, two logo URIs, an expanded flag and a list of integers. The expanded flag
 * is the only field that can change after creation. Identity rests on the id alone, so groups with
 * the same id are equal and share a hash code, whatever their other fields hold.
 */
package com.calvezo.app.api.model.channel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelGroup {

    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mTitle;
    @SerializedName("original_name")
    private String mTitleOriginal;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("weight")
    private int mWeight;
    @SerializedName("logo_uri")
    private String mLogo56by28;
    @SerializedName("logo_148x148_uri")
    private String mLogo148by148;
    @SerializedName("is_expanded")
    private boolean mExpanded;
    /**
     * May be null when the JSON omits channels; the constructor stores the list reference it is
     * given.
     */
    @SerializedName("channels")
    private List<Integer> mChannels;

    public ChannelGroup(final int id, final String title, final String titleOriginal, final String description, final int weight,
                        final String logo56by28, final String logo148by148, final boolean expanded, final List<Integer> channels) {
        mId = id;
        mTitle = title;
        mTitleOriginal = titleOriginal;
        mDescription = description;
        mWeight = weight;
        mLogo56by28 = logo56by28;
        mLogo148by148 = logo148by148;
        mExpanded = expanded;
        // Keeps the caller's list reference, so later changes to that list show through
        // getChannels.
        mChannels = channels;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitleOriginal() {
        return mTitleOriginal;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getWeight() {
        return mWeight;
    }

    public String getLogo56by28() {
        return mLogo56by28;
    }

    public String getLogo148by148() {
        return mLogo148by148;
    }

    public List<Integer> getChannels() {
        return mChannels;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Expanded state is not part of equals or hashCode, so changing it does not disturb a group
     * already stored in a hash-based set or map.
     */
    public void setExpanded(final boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public boolean equals(final Object other) {
        boolean result = false;
        if (this == other) {
            result = true;
        } else if (other != null && getClass() == other.getClass()) {

            final ChannelGroup that = (ChannelGroup) other;
            if (this.mId == that.mId) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Returns the id alone, which matches equals comparing only ids.
        return mId;
    }

}
