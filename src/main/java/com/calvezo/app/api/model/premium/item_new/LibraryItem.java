/*
 * Lightweight browse entry for the library that holds only the fields a listing needs. Wishlist
 * and purchase state are fetched from the manager singletons on each call. Identity is the title
 * id alone, and LibraryGroupItem's set depends on this.
 */
package com.calvezo.app.api.model.premium.item_new;

import com.calvezo.app.api.contoller.premium.LibraryManager;
import com.calvezo.app.api.contoller.premium.WishlistManager;

public class LibraryItem implements BaseBrowseItem {

    private final long mTitleId;
    private final ItemClassification mItemClassification;
    private final String mBoxartPrefix;
    private final String mName;
    private final int mDuration;
    private final int mCriticsScore;
    private final int mFlixsterRating;

    public LibraryItem(long titleId, ItemClassification itemClassification, String boxartPrefix,
                       String name, int duration, int criticsScore, int flixsterRating) {
        mTitleId = titleId;
        mItemClassification = itemClassification;
        mBoxartPrefix = boxartPrefix;
        mName = name;
        mDuration = duration;
        mCriticsScore = criticsScore;
        mFlixsterRating = flixsterRating;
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
    public int getDuration() {
        return mDuration;
    }

    @Override
    public boolean isInWishlist() {
        // Asked on each call with the title id rather than stored.
        return WishlistManager.getInstance().isInWishlist(getTitleId());
    }

    @Override
    public boolean isPurchased() {
        // Passes the whole item to the library lookup and re-queries it on each call.
        return LibraryManager.getInstance().isProductPurchased(this);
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
    public boolean equals(Object o) {
        // Any LibraryItem, including subclasses, with the same title id is equal, whatever its
        // classification, name or item number.
        return this == o || (o instanceof LibraryItem) && getTitleId() == ((LibraryItem)o).getTitleId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, which is consistent
        // with equals. For example, id 5 gives 5, and id 4294967296 (2^32) gives 1.
        return (int)(getTitleId() ^ (getTitleId() >>> 32));
    }

}
