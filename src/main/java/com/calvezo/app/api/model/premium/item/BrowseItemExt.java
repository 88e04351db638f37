/*
 * Extends the base browse item with full title detail from JSON: ratings, scores, genres, runtime,
 * SKU units, season and episode numbers, synopsis, media profile and metadata entries. It maps the
 * JSON title classification to the item classification that BaseBrowseItem expects. Purchase and
 * wishlist answers come live from the LibraryManager and WishlistManager singletons, not from
 * stored fields.
 */
package com.calvezo.app.api.model.premium.item;

import com.calvezo.app.api.contoller.premium.LibraryManager;
import com.calvezo.app.api.contoller.premium.WishlistManager;
import com.calvezo.app.api.model.premium.genre.Genre;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.ItemClassification;
import com.calvezo.app.api.model.premium.meta.MetaInfo;
import com.calvezo.app.api.model.premium.title.BonusAsset;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrowseItemExt extends BrowseItem implements BaseBrowseItem {

    @SerializedName("bonusAssets")
    private List<BonusAsset> mBonusAssets;

    @SerializedName("canadianRating")
    private String mCanadianRating;

    @SerializedName("criticScore")
    private int mCriticsScore;

    @SerializedName("flixterRating")
    private int mFlixsterRating;

    @SerializedName("discreteMediaRemaining")
    private int mDiscreteMediaRemaining;

    @SerializedName("episodeNumber")
    private int mEpisodeNumber;

    @SerializedName("genres")
    private List<Genre> mGenres;

    @SerializedName("hasHD")
    private boolean mHasHd;

    @SerializedName("hasUV")
    private boolean mHasUv;

    @SerializedName("isTentpoleTitle")
    private boolean mTentpoleTitle;

    @SerializedName("mPAARating")
    private String mMPAARating;

    @SerializedName("releaseYear")
    private String mReleaseYear;

    /**
     * Filled from the JSON key runtime and exposed through getDuration.
     */
    @SerializedName("runtime")
    private int mDuration;

    /**
     * Each SKU unit reports HD through its own isHD flag.
     */
    @SerializedName("sKUs")
    private List<ItemSkuUnit> mSkuUnits;

    @SerializedName("seasonNumber")
    private int mSeasonNumber;

    /**
     * Gson reads this field only from a key spelled exactly synopsys.
     */
    @SerializedName("synopsys")
    private String mSynopsis;

    /**
     * Drives getItemClassification and is filled from the JSON key titleClassification.
     */
    @SerializedName("titleClassification")
    private ItemType mItemType;

    @SerializedName("tVShowName")
    private String mTvShowName;

    @SerializedName("uKRating")
    private String mUkRating;

    @SerializedName("uVMediaProfile")
    private MediaProfile mMediaProfile;

    @SerializedName("userRating")
    private int mUserRating;

    /**
     * Read from the addendum key; LibraryBrowseItem overrides getMetaInfo to return its own list
     * from a different key instead.
     */
    @SerializedName("addendum")
    private List<MetaInfo> mMetaInfo;

    private boolean mInWishlist;

    public List<MetaInfo> getMetaInfo() {
        return mMetaInfo;
    }

    @Override
    public ItemClassification getItemClassification() {
        // Requires a non-null item type, because a switch on a null enum throws
        // NullPointerException. The TV types map one to one. A movie becomes MOVIE_BUNDLE when
        // isBundle is true, and OTHER falls to the default, which yields MOVIE without any bundle
        // check.
        switch (getItemType()) {
            case TV_SHOW:
                return ItemClassification.SHOW;
            case TV_SEASON:
                return ItemClassification.SEASON;
            case TV_EPISODE:
                return ItemClassification.EPISODE;
            case MOVIE:
                return isBundle() ? ItemClassification.MOVIE_BUNDLE : ItemClassification.MOVIE;
            default:
                return ItemClassification.MOVIE;
        }
    }

    public List<BonusAsset> getBonusAssets() {
        return mBonusAssets;
    }
    public String getCanadianRating() {
        return mCanadianRating;
    }
    @Override
    public int getCriticsScore() {
        return mCriticsScore;
    }
    @Override
    public int getFlixsterRating() {
        return mFlixsterRating;
    }

    public int getDiscreteMediaRemaining() {
        return mDiscreteMediaRemaining;
    }
    public int getEpisodeNumber() {
        return mEpisodeNumber;
    }
    /**
     * The only setter here; it lets callers overwrite the parsed episode number.
     */
    public void setEpisodeNumber(int episodeNumber) {
        mEpisodeNumber = episodeNumber;
    }
    public List<Genre> getGenres() {
        return mGenres;
    }
    public boolean hasHd() {
        return mHasHd;
    }
    public boolean hasUv() {
        return mHasUv;
    }
    public boolean isTentpoleTitle() {
        return mTentpoleTitle;
    }
    public String getMPAARating() {
        return mMPAARating;
    }
    public String getReleaseYear() {
        return mReleaseYear;
    }
    @Override
    public int getDuration() {
        return mDuration;
    }
    public List<ItemSkuUnit> getSkuUnits() {
        return mSkuUnits;
    }

    public int getSeasonNumber() {
        return mSeasonNumber;
    }
    public String getSynopsis() {
        return mSynopsis;
    }
    public String getTvShowName() {
        return mTvShowName;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public String getUkRating() {
        return mUkRating;
    }

    public MediaProfile getMediaProfile() {
        return mMediaProfile;
    }

    public int getUserRating() {
        return mUserRating;
    }

    @Override
    public boolean isPurchased() {
        // Asks LibraryManager on each call and passes the whole item, so the result reflects the
        // manager's current state rather than anything parsed from JSON.
        return LibraryManager.getInstance().isProductPurchased(this);
    }

    @Override
    public boolean isInWishlist() {
        // Looks up by title ID alone, on each call, through WishlistManager.
        return WishlistManager.getInstance().isInWishlist(getTitleId());
    }
}
