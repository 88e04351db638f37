/*
 * Extends FullTitle with the state of a title the user owns: pass id, purchase and expiry dates,
 * watch and stream play status, a stream start point, store name and logo, and several rights and
 * content identifiers. The int fields read as 0 when their key is absent, and the object fields
 * stay null.
 */
package com.calvezo.app.api.model.premium.title;

import com.calvezo.app.api.model.premium.item.MediaProfile;
import com.calvezo.app.api.model.premium.item.WatchStatus;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FullTitlePurchased extends FullTitle {

    @SerializedName("passID")
    private int mPassId;

    /**
     * How these Date fields are parsed depends on the date settings of the Gson instance that
     * reads the JSON.
     */
    @SerializedName("dateExpired")
    private Date mDateExpired;

    @SerializedName("datePurchased")
    private Date mDatePurchased;

    @SerializedName("watchStatus")
    private WatchStatus mWatchStatus;

    @SerializedName("expirationMessage")
    private String mExpirationMessage;

    /**
     * Read from the streamPlayStatus string into StreamStatus; an unrecognized string gives null.
     */
    @SerializedName("streamPlayStatus")
    private StreamStatus mStreamStatus;

    /**
     * A stream start point in seconds; a missing key gives 0, which looks the same as starting
     * from the beginning.
     */
    @SerializedName("streamStartTimeSeconds")
    private int mStreamStartTimeSeconds;

    @SerializedName("storeName")
    private String mStoreName;

    @SerializedName("storeLogoUrl")
    private String mStoreLogoUrl;

    @SerializedName("rightsTokenID")
    private String mRightsTokenId;

    @SerializedName("aLID")
    private String mALID;

    @SerializedName("contentID")
    private String mContentId;

    /**
     * Filled from the discreteMediaRemaining key, and getDiscreteTimeRemaining returns that value
     * unchanged.
     */
    @SerializedName("discreteMediaRemaining")
    private int mDiscreteTimeRemaining;

    /**
     * Kept as the raw string from isPassUV, not a boolean, so callers must interpret it
     * themselves; null when the key is absent.
     */
    @SerializedName("isPassUV")
    private String mIsPassUV;

    @SerializedName("uVMediaProfile")
    private MediaProfile mMediaProfile;

    public int getPassId() {
        return mPassId;
    }

    public Date getDateExpired() {
        return mDateExpired;
    }

    public Date getDatePurchased() {
        return mDatePurchased;
    }

    public WatchStatus getWatchStatus() {
        return mWatchStatus;
    }

    public String getExpirationMessage() {
        return mExpirationMessage;
    }

    public StreamStatus getStreamStatus() {
        return mStreamStatus;
    }

    public int getStreamStartTimeSeconds() {
        return mStreamStartTimeSeconds;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public String getStoreLogoUrl() {
        return mStoreLogoUrl;
    }

    public String getRightsTokenId() {
        return mRightsTokenId;
    }

    public String getALID() {
        return mALID;
    }

    public String getContentId() {
        return mContentId;
    }

    public int getDiscreteTimeRemaining() {
        return mDiscreteTimeRemaining;
    }

    public String getIsPassUV() {
        return mIsPassUV;
    }

    public MediaProfile getMediaProfile() {
        return mMediaProfile;
    }
}
