/*
 * Extends the purchased title with the fields of a library list entry: a TV listing title id and
 * flag, a full title name, and a percentage watched.
 */
package com.calvezo.app.api.model.premium.title;

import com.google.gson.annotations.SerializedName;

public class LibraryTitlePurchased extends FullTitlePurchased {

    @SerializedName("tvListingTitleID")
    private int mTvListingTitleId;

    @SerializedName("fullTitleName")
    private String mFullTitleName;

    @SerializedName("isTvListing")
    private boolean mTvListing;

    /**
     * Reads as 0 when the key is absent, so an absent value looks the same as nothing watched.
     */
    @SerializedName("percentageWatched")
    private float mPercentageWatched;

    public int getTvListingTitleId() {
        return mTvListingTitleId;
    }

    public String getFullTitleName() {
        return mFullTitleName;
    }

    public boolean isTvListing() {
        return mTvListing;
    }

    public float getPercentageWatched() {
        return mPercentageWatched;
    }
}
