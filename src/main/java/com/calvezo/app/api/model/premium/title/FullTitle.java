package com.calvezo.app.api.model.premium.title;

import com.calvezo.app.api.model.premium.product.TitleSkuUnit;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FullTitle extends ShortTitle {

    /**
     * The release year is kept as the string sent and is never parsed into a number here.
     */
    @SerializedName("releaseYear")
    private String mReleaseYear;

    @SerializedName("bonusAssets")
    private List<BonusAsset> mBonusAssets;

    @SerializedName("availableProducts")
    private List<TitleSkuUnit> mProducts;

    /**
     * Directors, actors, writers and producers each arrive as a single string rather than a list;
     * any splitting into separate names is left to callers.
     */
    @SerializedName("directors")
    private String mDirectors;

    @SerializedName("actors")
    private String mActors;

    @SerializedName("writers")
    private String mWriters;

    @SerializedName("producers")
    private String mProducers;

    @SerializedName("copyright")
    private String mCopyright;

    @SerializedName("ratingReason")
    private String mRatingReason;

    /**
     * Each wheel item string becomes a WheelOption constant; a string that matches no constant
     * becomes a null entry in this list.
     */
    @SerializedName("wheelItems")
    private List<WheelOption> mWheelOptions;

    @SerializedName("shortSynopsis")
    private String mShortSynopsis;

    @SerializedName("availableClosedCaptions")
    private List<ClosedCaption> mClosedCaptions;

    @SerializedName("redemption0ffers")
    private List<RedemptionOffer> mRedemptionOffers;

    public String getReleaseYear() {
        return mReleaseYear;
    }

    public List<BonusAsset> getBonusAssets() {
        return mBonusAssets;
    }

    public List<TitleSkuUnit> getProducts() {
        return mProducts;
    }

    public String getDirectors() {
        return mDirectors;
    }

    public String getActors() {
        return mActors;
    }

    public String getWriters() {
        return mWriters;
    }

    public String getProducers() {
        return mProducers;
    }

    public String getCopyright() {
        return mCopyright;
    }

    public String getRatingReason() {
        return mRatingReason;
    }

    public List<WheelOption> getWheelOptions() {
        return mWheelOptions;
    }

    public String getShortSynopsis() {
        return mShortSynopsis;
    }

    public List<ClosedCaption> getClosedCaptions() {
        return mClosedCaptions;
    }

    public List<RedemptionOffer> getRedemptionOffers() {
        return mRedemptionOffers;
    }
}
