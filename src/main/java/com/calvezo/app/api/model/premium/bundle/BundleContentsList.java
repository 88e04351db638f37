/*
 * Binds a bundle's JSON response to fields for its classification, ratings, scores, names, parent
 * IDs and contained entries. getBundleContents is the one getter that derives a value. It returns
 * the entries as a new list sorted by item number and leaves the stored list untouched.
 * BundleContentItem relies on that sorted list to find the highest item number.
 */
package com.calvezo.app.api.model.premium.bundle;

import com.calvezo.app.api.model.premium.item.ItemType;
import com.calvezo.app.api.model.premium.response.BaseResult;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundleContentsList extends BaseResult {

    /**
     * Filled from the "bundleClassification" key, not from a key named after the type.
     */
    @SerializedName("bundleClassification")
    private ItemType mItemType;

    @SerializedName("boxartPrefix")
    private String mBoxartPrefix;

    @SerializedName("bundleParentIds")
    private List<Integer> mBundleParentIds;

    /**
     * An int here, while BundleContent keeps its title ID as a long.
     */
    @SerializedName("bundleTitleID")
    private int mBundleTitleId;

    @SerializedName("canadianRating")
    private String mCanadianRating;

    @SerializedName("criticScore")
    private int mCriticsScore;

    @SerializedName("flixsterRating")
    private int mFlixsterScore;

    @SerializedName("hasUV")
    private boolean mHasUv;

    @SerializedName("mPAARating")
    private String mMPAARating;

    @SerializedName("name")
    private String mName;

    @SerializedName("parentId")
    private int mParentId;

    /**
     * Binds only to the key spelled exactly "synopsys".
     */
    @SerializedName("synopsys")
    private String mSynopsis;

    /**
     * Binds to the key "tVShowName", which has an unusual capital V.
     */
    @SerializedName("tVShowName")
    private String mTvShowName;

    @SerializedName("uKRating")
    private String mUkRating;

    @SerializedName("userRating")
    private int mUserRating;

    /**
     * The raw order from the JSON. Callers see it only through the sorted copy.
     */
    @SerializedName("bundleItems")
    private List<BundleContent> mBundleContents;

    public String getBoxartPrefix() {
        return mBoxartPrefix;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    /**
     * Builds a fresh sorted copy on every call, so each caller can change its result freely but
     * repeated calls repeat the sort. The deserialized list must be present, and each element must
     * be non-null, because the comparator calls getItemNumber on every element.
     */
    public List<BundleContent> getBundleContents() {
        Ordering<BundleContent> order = new Ordering<BundleContent>() {
            @Override
            public int compare(BundleContent a, BundleContent b) {
                // Ints.compare avoids the overflow that subtracting two item numbers could cause.
                // Entries with equal numbers keep their JSON order because sortedCopy is stable.
                // For example, numbers 3, 1 and 2 come back as 1, 2, 3.
                return Ints.compare(a.getItemNumber(), b.getItemNumber());
            }
        };
        return order.sortedCopy(mBundleContents);
    }

    public List<Integer> getBundleParentIds() {
        return mBundleParentIds;
    }

    public int getBundleTitleId() {
        return mBundleTitleId;
    }

    public String getCanadianRating() {
        return mCanadianRating;
    }

    public int getCriticsScore() {
        return mCriticsScore;
    }

    public int getFlixsterScore() {
        return mFlixsterScore;
    }

    public boolean hasUv() {
        return mHasUv;
    }

    public String getMPAARating() {
        return mMPAARating;
    }

    public String getName() {
        return mName;
    }

    public int getParentId() {
        return mParentId;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public String getTvShowName() {
        return mTvShowName;
    }

    public String getUkRating() {
        return mUkRating;
    }

    public int getUserRating() {
        return mUserRating;
    }
}
