/*
 * Holds the reply to an authorize request as filled from JSON: the account's token and email, four
 * flags for PIN and parental-control setup, and the response code and message. Nothing in the
 * class assigns these fields, so their values come only from deserialization, and the getters
 * expose them read-only.
 */
package com.calvezo.app.api.model.premium.auth;

import com.google.gson.annotations.SerializedName;

public final class AuthorizeResult {
    @SerializedName("authToken")
    private String mAuthToken;
    @SerializedName("emailAddress")
    private String mEmailAddress;
    /**
     * These flags are primitive booleans on a class with an implicit no-arg constructor, so a
     * missing key reads as false, not null.
     */
    @SerializedName("adultPinEnabled")
    private boolean mAdultPinEnabled;
    @SerializedName("parentPinEnabled")
    private boolean mParentPinEnabled;
    @SerializedName("purchasePinEnabled")
    private boolean mPurchasePinEnabled;
    @SerializedName("parentalControlsConfigured")
    private boolean mParentalControlsConfigured;
    /**
     * The call's status travels in the same object as the payload, so callers check it here rather
     * than through a separate wrapper.
     */
    @SerializedName("responseCode")
    private int mResponseCode;
    @SerializedName("responseMessage")
    private String mResponseMessage;

    public String getAuthToken() {
        return mAuthToken;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public boolean isAdultPinEnabled() {
        return mAdultPinEnabled;
    }

    public boolean isParentPinEnabled() {
        return mParentPinEnabled;
    }

    public boolean isPurchasePinEnabled() {
        return mPurchasePinEnabled;
    }

    public boolean isParentalControlsConfigured() {
        return mParentalControlsConfigured;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    /**
     * Lists every field by name under the label "Result", not the class name; the token and email
     * are printed in full.
     */
    @Override
    public String toString() {
        return "Result{" +
                "mAuthToken='" + mAuthToken + '\'' +
                ", mEmailAddress='" + mEmailAddress + '\'' +
                ", mAdultPinEnabled=" + mAdultPinEnabled +
                ", mParentPinEnabled=" + mParentPinEnabled +
                ", mPurchasePinEnabled=" + mPurchasePinEnabled +
                ", mParentalControlsConfigured=" + mParentalControlsConfigured +
                ", mResponseCode=" + mResponseCode +
                ", mResponseMessage='" + mResponseMessage + '\'' +
                '}';
    }
}
