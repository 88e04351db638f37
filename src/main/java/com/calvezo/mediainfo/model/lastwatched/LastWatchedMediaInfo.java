/*
 * Holds one watched media item for a last-watched list. Every field is set once in the constructor
 * except the watched time, which setTimeWatched can change later. The type string is converted to
 * a MediaType on construction, so callers always read the enum and never the raw text.
 */
package com.calvezo.mediainfo.model.lastwatched;

import com.calvezo.mediainfo.model.media.MediaType;

public final class LastWatchedMediaInfo {
    private String mId;
    private String mTitle;
    private String mDescription;
    private MediaType mType;
    private String mImageUri;
    private String mAppResourceUri;
    private long mDuration;
    private long mTimeWatched;

    public LastWatchedMediaInfo(String id, String title, String description, String type, String imageUri,
            String appResourceUri, long duration, long timeWatched) {
        this.mId = id;
        this.mTitle = title;
        this.mDescription = description;
        // The conversion ignores case, so "Movie" becomes MOVIE and an unrecognised string such as
        // "clip" becomes UNKNOWN, but a null type stays null, so getType can return null.
        this.mType = MediaType.determineResourceType(type);
        this.mImageUri = imageUri;
        this.mAppResourceUri = appResourceUri;
        this.mDuration = duration;
        this.mTimeWatched = timeWatched;
    }

    /**
     * Delegates with a watched time of 0, so an item built this way reports 0 until setTimeWatched
     * is called.
     */
    public LastWatchedMediaInfo(String id, String title, String description, String type, String imageUri,
            String appUri, long duration) {
        this(id, title, description, type, imageUri, appUri, duration, 0);
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
    
    public MediaType getType() {
        return mType;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public String getAppResourceUri() {
        return mAppResourceUri;
    }

    public long getDuration() {
        return mDuration;
    }
    
    public long getTimeWatched() {
        return mTimeWatched;
    }
    
    @Override
    public String toString() {
        return "LastWatchedMediaInfo{"
                + "Id=" + mId
                + ", Title='" + mTitle + '\''
                + ", Description='" + mDescription + '\''
                + ", Type=" + mType
                + ", ImageUri='" + mImageUri + '\''
                + ", AppResourceUri='" + mAppResourceUri + '\''
                + ", Duration=" + mDuration
                + ", TimeWatched=" + mTimeWatched
                + '}';
    }

    /**
     * This is the only setter, so the watched time is the only state that can change after
     * construction.
     */
    public void setTimeWatched(long newTime) {
        mTimeWatched = newTime;        
    }
    
}
