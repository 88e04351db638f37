/*
 * Lists the metadata keys Gson recognises in a MetaInfo's "keyName", each bound to its wire string
 * through @SerializedName, so the constant name and the JSON text can differ. Gson gives a null
 * enum for a key string that matches none of these, so code reading MetaInfo.getKey must expect
 * null.
 */
package com.calvezo.app.api.model.premium.meta;

import com.google.gson.annotations.SerializedName;

public enum MetaKey {

    @SerializedName("IsTHXMediaDirectorEnabled")
    IS_THX_MEDIA_DIRECTOR_ENABLED,

    @SerializedName("IsTHXMediaDirectorEnabledForTrailer")
    IS_THX_MEDIA_DIRECTOR_ENABLED_FOR_TRAILER,

    @SerializedName("IsFlashAccessDownloadAvailable")
    IS_FLASH_ACCESS_DOWNLOAD_AVAILABLE,

    @SerializedName("HD")
    IS_HD,

    @SerializedName("CHVRSRating")
    CHVRS_RATING,

    @SerializedName("BBFCRating")
    BBFC_RATING,

    @SerializedName("HasUV")
    HAS_UV,

    @SerializedName("HasClosedCaption")
    HAS_CLOSED_CAPTION,

    @SerializedName("RottenTomatoesProductDetailURL")
    ROTTEN_TOMTOES_PRODUCT_DETAIL_URL,

    @SerializedName("IsSalable")
    IS_SALABLE,

    @SerializedName("ClipAuthor")
    CLIP_AUTHOR,

    @SerializedName("Genre")
    GENRE,

    @SerializedName("Studio")
    STUDIO,

    @SerializedName("Network")
    NETWORK,

    @SerializedName("InUserWishlist")
    IS_IN_USER_WISHLIST,

    @SerializedName("RunTime")
    RUN_TIME,

    @SerializedName("AirDate")
    AIR_DATE,

    @SerializedName("YourRating")
    YOUR_RATING,

    @SerializedName("CriticsReview")
    CRITICS_REVIEW,

    /**
     * The wire name contains a space, so only this annotation can match it; renaming the constant
     * leaves parsing unchanged.
     */
    @SerializedName("Flixster Users")
    FLIXSTER_USERS_REVIEW,

    @SerializedName("UserRating")
    USER_RATING,

    /**
     * These four license keys, like every other key, carry their counts as strings in
     * MetaInfo.getValue and must be parsed as numbers by the caller.
     */
    @SerializedName("TotalLicenses")
    TOTAL_LICENSES,

    @SerializedName("LicensesUsed")
    LICENSES_USED,

    @SerializedName("LicensesRemaining")
    LICENSES_REMAINING,

    @SerializedName("LicensesDelivered")
    LICENSES_DELIVERED
}
