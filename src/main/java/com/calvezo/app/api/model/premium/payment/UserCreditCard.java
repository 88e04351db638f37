/*
 * A saved card as returned by the server, with its token, type, expiry string, masked number,
 * image URL, and expired and default flags. Unlike the other response models, it has public
 * setters, so an instance can also be built or changed by hand after parsing. Being Serializable,
 * it can be passed on as a whole.
 */
package com.calvezo.app.api.model.premium.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCreditCard implements Serializable {
    @SerializedName("token")
    private String mToken;

    @SerializedName("type")
    private String mType;
    @SerializedName("expirationDate")
    private String mExpirationDate;
    @SerializedName("maskedNumber")
    private String mMaskedNumber;
    @SerializedName("image")
    private String mImageUrl;

    /**
     * Both flags are primitives, so each reads false when missing from the JSON.
     */
    @SerializedName("expired")
    private boolean mExpired;

    @SerializedName("isDefault")
    private boolean mIsDefault;

    public String getToken() {
        return mToken;
    }

    public String getType() {
        return mType;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public String getMaskedNumber() {
        return mMaskedNumber;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    /**
     * Replaces the parsed token on this instance only; nothing is sent back to the server.
     */
    public void setToken(String token) {
        mToken = token;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setExpirationDate(String expirationDate) {
        mExpirationDate = expirationDate;
    }

    public void setMaskedNumber(String maskedNumber) {
        mMaskedNumber = maskedNumber;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setExpired(boolean expired) {
        mExpired = expired;
    }

    public void setDefault(boolean aDefault) {
        mIsDefault = aDefault;
    }
}
