/*
 * Immutable record of one entry in UserLibrary's unfulfillableUVs list. It carries a content
 * rating, three location strings, identifiers, titles, summary, genres, run length, rights token
 * id, art references and a media profile. It is built either by the constructor or from JSON under
 * the annotated keys, and every getter returns the stored value unchanged.
 */
package com.calvezo.app.api.model.premium.browse;

import com.calvezo.app.api.model.premium.item.MediaProfile;
import com.calvezo.app.api.model.premium.rating.ContentRating;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnfulfillableUV {
    @SerializedName("workType")
    private final String mWorkType;
    /**
     * A primitive int with no null state, so a missing value and a real 0 look the same to
     * callers.
     */
    @SerializedName("discreteMediaRightsRemaining")
    private final int mDiscreteMediaRightsRemaining;
    @SerializedName("contentRating")
    private final ContentRating mContentRating;
    @SerializedName("fulfillmentManifestLoc")
    private final String mFulfillmentManifestLoc;
    @SerializedName("fulfillmentWebLoc")
    private final String mFulfillmentWebLoc;
    @SerializedName("streamWebLoc")
    private final String mStreamWebLoc;
    /**
     * The JSON key starts with a lowercase a, unlike the field and getter; only the annotation has
     * to match the data.
     */
    @SerializedName("aLID")
    private final String mALID;
    @SerializedName("contentID")
    private final String mContentId;
    @SerializedName("originalTitle")
    private final String mOriginalTitle;
    /**
     * The title and summary fields are separate strings from the data; nothing here derives one
     * from another or checks their length.
     */
    @SerializedName("titleDisplay19")
    private final String mTitleDisplay19;
    @SerializedName("titleDisplay60")
    private final String mTitleDisplay60;
    @SerializedName("summary190")
    private final String mSummary190;
    @SerializedName("genre")
    private final List<String> mGenres;
    /**
     * Kept as the raw string from the data, with no parsing into a number or duration.
     */
    @SerializedName("runLength")
    private final String mRunLength;
    @SerializedName("rightsTokenID")
    private final String mRightsTokenId;
    @SerializedName("artReference")
    private final List<String> mArtReference;
    @SerializedName("mediaProfile")
    private final MediaProfile mMediaProfile;

    /**
     * Stores each argument as given, with no checks. The two lists are kept by reference, so later
     * changes the caller makes to them show through the getters.
     */
    public UnfulfillableUV(String workType, int discreteMediaRightsRemaining,
            ContentRating contentRating, String fulfillmentManifestLoc, String fulfillmentWebLoc, String streamWebLoc,
            String ALID, String contentId, String originalTitle, String titleDisplay19, String titleDisplay60,
            String summary190, List<String> genres, String runLength, String rightsTokenId, List<String> artReference,
            MediaProfile mediaProfile) {
        mWorkType = workType;
        mDiscreteMediaRightsRemaining = discreteMediaRightsRemaining;
        mContentRating = contentRating;
        mFulfillmentManifestLoc = fulfillmentManifestLoc;
        mFulfillmentWebLoc = fulfillmentWebLoc;
        mStreamWebLoc = streamWebLoc;
        mALID = ALID;
        mContentId = contentId;
        mOriginalTitle = originalTitle;
        mTitleDisplay19 = titleDisplay19;
        mTitleDisplay60 = titleDisplay60;
        mSummary190 = summary190;
        mGenres = genres;
        mRunLength = runLength;
        mRightsTokenId = rightsTokenId;
        mArtReference = artReference;
        mMediaProfile = mediaProfile;
    }

    public String getWorkType() {
        return mWorkType;
    }

    public int getDiscreteMediaRightsRemaining() {
        return mDiscreteMediaRightsRemaining;
    }

    public ContentRating getContentRating() {
        return mContentRating;
    }

    public String getFulfillmentManifestLoc() {
        return mFulfillmentManifestLoc;
    }

    public String getFulfillmentWebLoc() {
        return mFulfillmentWebLoc;
    }

    public String getStreamWebLoc() {
        return mStreamWebLoc;
    }

    public String getALID() {
        return mALID;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getOriginalTitle() {
        return mOriginalTitle;
    }

    public String getTitleDisplay19() {
        return mTitleDisplay19;
    }

    public String getTitleDisplay60() {
        return mTitleDisplay60;
    }

    public String getSummary190() {
        return mSummary190;
    }

    /**
     * Returns the stored list itself, which is null when built from JSON without a genre key.
     */
    public List<String> getGenres() {
        return mGenres;
    }

    public String getRunLength() {
        return mRunLength;
    }

    public String getRightsTokenId() {
        return mRightsTokenId;
    }

    /**
     * The same list instance as stored, so a caller that changes it changes this object's state
     * too.
     */
    public List<String> getArtReference() {
        return mArtReference;
    }

    public MediaProfile getMediaProfile() {
        return mMediaProfile;
    }
}
