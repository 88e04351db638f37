/*
 * Request body for adding a card: a nonce plus the cardholder's name and billing address, written
 * by Gson under the annotated names. Each setter returns this, so calls chain in any order. Fields
 * never set stay null, and Gson by default leaves null fields out of the JSON. The class has no
 * getters, so its fields can only be filled through the setters before serialisation.
 */
package com.calvezo.app.api.model.premium.payment;

import com.google.gson.annotations.SerializedName;

public class UserCardRequest {
    @SerializedName("nonce")
    private String mNonce;
    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("iso2CountryCode")
    private String mIso2CountryCode;
    @SerializedName("locality")
    private String mLocality;
    /**
     * The blank line does not matter: this annotation still applies to mRegion below.
     */
    @SerializedName("region")

    private String mRegion;

    @SerializedName("streetAddress")
    private String mStreetAddress;
    @SerializedName("extendedAddress")
    private String mExtendedAddress;
    @SerializedName("postalCode")
    private String mPostalCode;

    /**
     * Stores the nonce unchecked; a null or empty value is passed through to the request as it is.
     */
    public UserCardRequest setNonce(String nonce) {
        mNonce = nonce;
        return this;
    }

    public UserCardRequest setFirstName(String firstName) {
        mFirstName = firstName;
        return this;
    }

    public UserCardRequest setIso2CountryCode(String iso2CountryCode) {
        mIso2CountryCode = iso2CountryCode;
        return this;
    }

    public UserCardRequest setLocality(String locality) {
        mLocality = locality;
        return this;
    }

    public UserCardRequest setRegion(String region) {
        mRegion = region;
        return this;
    }

    public UserCardRequest setStreetAddress(String streetAddress) {
        mStreetAddress = streetAddress;
        return this;
    }

    public UserCardRequest setExtendedAddress(String extendedAddress) {
        mExtendedAddress = extendedAddress;
        return this;
    }

    public UserCardRequest setPostalCode(String postalCode) {
        mPostalCode = postalCode;
        return this;
    }


    public UserCardRequest setLastName(String lastName) {
        mLastName = lastName;
        return this;
    }
}
