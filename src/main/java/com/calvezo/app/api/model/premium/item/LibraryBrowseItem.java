/*
 * Adds library data to the extended browse item: purchase and license dates, minutes to expiry,
 * elapsed time, personal rating, rights token, purchase and SKU types, watch status, credits and
 * last stream time. Equality and hashing combine title ID, purchase type and HD flag. Ordering
 * ignores the title and ranks by purchase type, then quality.
 */
package com.calvezo.app.api.model.premium.item;

import android.support.annotation.NonNull;

import com.calvezo.app.api.model.premium.meta.MetaInfo;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.sku.SkuType;
import com.google.common.primitives.Ints;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LibraryBrowseItem extends BrowseItemExt implements Serializable, Comparable<LibraryBrowseItem> {

    @SerializedName("purchaseDate")
    private Date mPurchaseDate;

    @SerializedName("licenseDate")
    private Date mLicenseDate;

    @SerializedName("minutesToExpire")
    private long mMinutesToExpire;

    @SerializedName("timeElapsed")
    private int mTimeElapsed;

    @SerializedName("yourRating")
    private float mYourRating;

    @SerializedName("rightsTokenID")
    private String mRightsTokenId;

    /**
     * Part of this item's identity, since equals, hashCode and compareTo all read it.
     */
    @SerializedName("purchaseType")
    private PurchaseType mPurchaseType;

    @SerializedName("skuType")
    private SkuType mSkuType;

    @SerializedName("watchStatus")
    private WatchStatus mWatchStatus;

    @SerializedName("purchasedSkuID")
    private int mPurchaseSkuId;

    /**
     * Read from metaValues and returned by the getMetaInfo override, which replaces the parent's
     * list from the addendum key.
     */
    @SerializedName("metaValues")
    private List<MetaInfo> mMetaInfo;

    @SerializedName("aLID")
    private String mAlid;

    @SerializedName("contentID")
    private String mContentId;

    @SerializedName("passID")
    private long mPassId;

    /**
     * Typed as String, unlike the boolean flags, so it is handed back as text.
     */
    @SerializedName("isPassUV")
    private String mIsPassUv;

    @SerializedName("isHD")
    private boolean mHd;

    @SerializedName("directors")
    private String mDirectors;

    @SerializedName("actors")
    private String mActors;

    @SerializedName("writers")
    private String mWriters;

    @SerializedName("producers")
    private String mProducers;

    @SerializedName("streamLastWatched")
    private Date mStreamLastWatched;

    public int getPurchaseSkuId() {
        return mPurchaseSkuId;
    }

    public long getPassId() {
        return mPassId;
    }

    public PurchaseType getPurchaseType() {
        return mPurchaseType;
    }

    public boolean isHd() {
        return mHd;
    }

    public int getTimeElapsed() {
        return mTimeElapsed; }

    public Date getLicenseDate() {
        return mLicenseDate;
    }

    public Date getPurchaseDate() {
        return mPurchaseDate;
    }

    public WatchStatus getWatchStatus() {
        return mWatchStatus;
    }

    public long getMinutesToExpire() {
        return mMinutesToExpire;
    }

    public float getYourRating() {
        return mYourRating;
    }

    @Override
    public List<MetaInfo> getMetaInfo() {
        return mMetaInfo;
    }

    public SkuType getSkuType() {
        return mSkuType;
    }

    public String getRightsTokenId() {
        return mRightsTokenId; }

    public String getAlid() {
        return mAlid;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getIsPassUv() {
        return mIsPassUv;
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

    public Date getStreamLastWatched() {
        return mStreamLastWatched;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so only two LibraryBrowseItem objects can match, and title ID, purchase
        // type and HD flag must all agree.
        if (o == null || getClass() != o.getClass()) return false;

        LibraryBrowseItem that = (LibraryBrowseItem) o;

        return getTitleId() == that.getTitleId()
                && getPurchaseType() == that.getPurchaseType()
                && isHd() == that.isHd();

    }

    @Override
    public int hashCode() {
        int result;
        result = (int) (getTitleId() ^ (getTitleId() >>> 32));
        // A null purchase type adds 0. For example, title ID 7, purchase hash h and HD give (7 *
        // 31 + h) * 31 + 1.
        result = 31 * result + (getPurchaseType() != null ? getPurchaseType().hashCode() : 0);
        result = 31 * result + (isHd() ? 1 : 0);
        return result;
    }

    @Override
    public int compareTo(@NonNull LibraryBrowseItem another) {
        // Title ID plays no part, so two different titles with the same purchase type and HD flag
        // compare as 0. The purchase type must be non-null, since metric calls ordinal on it.
        return Ints.compare(metric(), another.metric());
    }

    // Orders by purchase type first, then HD after SD
    private int metric() {
        // Steps of 100 per purchase type keep the HD bonus of 10 from crossing into the next type:
        // ordinal 0 gives 100 for SD or 110 for HD, and ordinal 1 gives 200 or 210.
        int result = (getPurchaseType().ordinal() + 1) * 100;
        if (isHd()) {
            result += 10;
        }
        return result;
    }

}
