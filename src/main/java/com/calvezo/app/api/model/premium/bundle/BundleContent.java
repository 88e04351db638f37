/*
 * Holds one entry of a bundle as Gson reads it from JSON: ratings, scores, runtime, synopsis,
 * flags, title ID, SKU units and bonus assets, exposed through read-only getters. Keys missing
 * from the JSON leave their field at the Java default (null, 0 or false). BundleContentsList holds
 * a list of these, and both that class and BundleContentItem order entries by the item number.
 */
package com.calvezo.app.api.model.premium.bundle;

import com.calvezo.app.api.model.premium.item.ItemSkuUnit;
import com.calvezo.app.api.model.premium.title.BonusAsset;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @noinspection FieldCanBeLocal
 */
public class BundleContent implements Serializable {

    @SerializedName("isBundle")
    private boolean mIsBundle;

    @SerializedName("boxartPrefix")
    private String mBoxartPrefix;

    @SerializedName("mPAARating")
    private String mMPAARating;

    @SerializedName("canadianRating")
    private String mCanadianRating;

    @SerializedName("uKRating")
    private String mUkRating;

    @SerializedName("userRating")
    private int mUserRating;

    /**
     * The JSON key "flixsterRating" fills a field and getter named as a score.
     */
    @SerializedName("flixsterRating")
    private int mFlixsterScore;

    @SerializedName("criticScore")
    private int mCriticsScore;

    @SerializedName("hasHD")
    private boolean mHasHD;

    @SerializedName("hasUV")
    private boolean mHasUv;

    @SerializedName("runtime")
    private int mRuntime;

    /**
     * The field binds only to the key spelled exactly "synopsys".
     */
    @SerializedName("synopsys")
    private String mSynopsis;

    @SerializedName("name")
    private String mName;

    @SerializedName("itemNumber")
    private int mItemNumber;

    @SerializedName("hasWatched")
    private boolean mWatched;

    @SerializedName("titleID")
    private long mTitleId;

    @SerializedName("sKUs")
    private List<ItemSkuUnit> mSkuUnits;

    @SerializedName("bonusAssets")
    private List<BonusAsset> mBonusAssets;

    public String getBoxartPrefix() {
        return mBoxartPrefix;
    }

    public String getMPAARating() {
        return mMPAARating;
    }

    public String getCanadianRating() {
        return mCanadianRating;
    }

    public String getUkRating() {
        return mUkRating;
    }

    public int getUserRating() {
        return mUserRating;
    }

    public int getFlixsterScore() {
        return mFlixsterScore;
    }

    public int getCriticsScore() {
        return mCriticsScore;
    }

    public int getRuntime() {
        return mRuntime;
    }

    public boolean hasHD() {
        return mHasHD;
    }

    public boolean hasUv() {
        return mHasUv;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    /**
     * Returns the deserialized list itself, so changes made through it show in this object; it is
     * null when the key was absent.
     */
    public List<ItemSkuUnit> getSkuUnits() {
        return mSkuUnits;
    }

    public List<BonusAsset> getBonusAssets() {
        return mBonusAssets;
    }

    public long getTitleId() {
        return mTitleId;
    }

    public String getName() {
        return mName;
    }

    /**
     * The sort key used by BundleContentsList.getBundleContents and the value
     * BundleContentItem.getItemsCount returns for the highest-numbered entry.
     */
    public int getItemNumber() {
        return mItemNumber;
    }

    public boolean isBundle() {
        return mIsBundle;
    }

    public boolean isWatched() {
        return mWatched;
    }
}
