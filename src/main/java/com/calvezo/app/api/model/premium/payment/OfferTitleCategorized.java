/*
 * Adds buy and rent availability flags and their prices to the full categorized title, as read
 * from an offer's "title" object. Because these fields are primitives, any of them missing from
 * the JSON reads as false or 0.0.
 */
package com.calvezo.app.api.model.premium.payment;

import com.calvezo.app.api.model.premium.title.FullTitleCategorized;
import com.google.gson.annotations.SerializedName;

public class OfferTitleCategorized extends FullTitleCategorized {
    @SerializedName("buyAvail")
    private boolean mBuyAvailable;
    @SerializedName("rentAvail")
    private boolean mRentAvailable;
    @SerializedName("rentPrice")
    private float mRentPrice;
    @SerializedName("buyPrice")
    private float mBuyPrice;

    public boolean isBuyAvailable() {
        return mBuyAvailable;
    }

    public boolean isRentAvailable() {
        return mRentAvailable;
    }

    public float getRentPrice() {
        return mRentPrice;
    }

    public float getBuyPrice() {
        return mBuyPrice;
    }
}
