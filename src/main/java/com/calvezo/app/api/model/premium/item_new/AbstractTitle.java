/*
 * Shared base for full title models: it holds the detail fields each title kind passes in and
 * implements the BaseTitle getters over them. Subclasses call the constructor with values taken
 * from their own source models. They may override getFullName to build a richer display name.
 * Wishlist and purchase state are not stored: each call asks the WishlistManager or LibraryManager
 * singleton, so the answer can change during the object's life.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.calvezo.app.api.contoller.premium.LibraryManager;
import com.calvezo.app.api.contoller.premium.WishlistManager;
import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.Collection;

abstract class AbstractTitle implements BaseTitle {

    private final long mTitleId;
    private final ItemClassification mItemClassification;
    private final String mBoxartPrefix;
    private final String mName;
    private final int mCriticsScore;
    private final int mFlixsterRating;
    private final String mSynopsis;
    private final int mDuration;
    private final String mReleaseYear;
    private final boolean mHasUv;
    private final String mMpaaRating;
    private final String mCanadianRating;
    private final Collection<? extends SkuUnit> mSkuUnits;
    private final CastMembersList mCastMembers;

    public AbstractTitle(long titleId, ItemClassification itemClassification, String boxArtPrefix, String name,
                         int criticsScore, int flixsterRating, String synopsis, int duration,
                         String releaseYear, boolean hasUv, String mpaaRating, String canadianRating,
                         Collection<? extends SkuUnit> skuUnits, CastMembersList castMembersList) {
        mTitleId = titleId;
        mItemClassification = itemClassification;
        mBoxartPrefix = boxArtPrefix;
        mName = name;
        mCriticsScore = criticsScore;
        mFlixsterRating = flixsterRating;
        mSynopsis = synopsis;
        mDuration = duration;
        mReleaseYear = releaseYear;
        mHasUv = hasUv;
        mMpaaRating = mpaaRating;
        mCanadianRating = canadianRating;
        // A null collection becomes an empty list. Otherwise the units are copied into a new list
        // sorted by SkuUnit's natural order, so getSkuUnits returns them in that order and later
        // changes to the caller's collection are not seen. Natural ordering throws on null
        // elements.
        mSkuUnits = skuUnits != null ? Ordering.natural().sortedCopy(skuUnits) : Lists.<SkuUnit>newArrayList();
        // A null cast list is replaced by a new empty CastMembersList, so getCastMembersList never
        // returns null. The default is built on every construction, even when a list is given,
        // because or() takes a ready value.
        mCastMembers = Optional.fromNullable(castMembersList).or(new CastMembersList());
    }

    @Override
    public long getTitleId() {
        return mTitleId;
    }

    @Override
    public ItemClassification getItemClassification() {
        return mItemClassification;
    }

    @Override
    public String getBoxartPrefix() {
        return mBoxartPrefix;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getFullName() {
        // The default display name is the plain name; Episode and Season override it to add their
        // parent's name.
        return getName();
    }

    @Override
    public boolean isInWishlist() {
        // Looked up on each call by title id rather than cached.
        return WishlistManager.getInstance().isInWishlist(getTitleId());
    }

    @Override
    public int getCriticsScore() {
        return mCriticsScore;
    }

    @Override
    public int getFlixsterRating() {
        return mFlixsterRating;
    }

    @Override
    public String getSynopsis() {
        return mSynopsis;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public String getReleaseYear() {
        return mReleaseYear;
    }

    @Override
    public boolean hasUv() {
        return mHasUv;
    }

    @Override
    public String getMpaaRating() {
        return mMpaaRating;
    }

    @Override
    public String getCanadianRating() {
        return mCanadianRating;
    }

    @Override
    public boolean isPurchased() {
        // Delegates with the whole title object rather than just its id, and is re-queried on each
        // call.
        return LibraryManager.getInstance().isProductPurchased(this);
    }

    @Override
    public Collection<? extends SkuUnit> getSkuUnits() {
        return mSkuUnits;
    }

    @Override
    public CastMembersList getCastMembersList() {
        return mCastMembers;
    }

}
