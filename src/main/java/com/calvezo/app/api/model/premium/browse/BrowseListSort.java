/*
 * Sort orders for browse lists, each bound to the JSON string in its annotation; the class comment
 * lists those strings. toString delegates to EnumUtils.enumToString instead of returning the
 * constant name. Anywhere a sort is turned into text, including string concatenation, therefore
 * gets that helper's result.
 */
package com.calvezo.app.api.model.premium.browse;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Sort values:
 *      standard
 *      purchase
 *      recomment
 *      release
 *      atoz
 *      ztoa
 *      dateAdded
 *      datePurchased
 *      dateExpired
 *      dateMostRecentlyWatched
 *      dateAddedToWishlist
 *      priceToRent
 *      priceToBuy
 */
public enum BrowseListSort implements GsonDeserializible {
    @SerializedName("standard")
    STANDARD,
    @SerializedName("purchase")
    PURCHASE,
    /**
     * The JSON string is spelled "recomment"; changing the annotation would stop this value
     * matching that text.
     */
    @SerializedName("recomment")
    RECOMMENT,
    @SerializedName("release")
    RELEASE,
    @SerializedName("atoz")
    A_TO_Z,
    @SerializedName("ztoa")
    Z_TO_A,
    @SerializedName("dateAdded")
    DATE_ADDED,
    @SerializedName("datePurchased")
    DATE_PURCHASED,
    @SerializedName("dateExpired")
    DATE_EXPIRED,
    @SerializedName("dateMostRecentlyWatched")
    DATE_MOST_RECENTLY_WATCHED,
    @SerializedName("dateAddedToWishlist")
    DATE_ADDED_TO_WISH_LIST,
    @SerializedName("priceToRent")
    PRICE_TO_RENT,
    @SerializedName("priceToBuy")
    PRICE_TO_BUY;

    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
