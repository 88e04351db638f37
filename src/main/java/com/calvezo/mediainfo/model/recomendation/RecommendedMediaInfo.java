/*
 * Holds one recommended media item, readable from JSON through Gson's field-name annotations or
 * built in code. The constructor parses the type string with MediaType.determineResourceType. Gson
 * does not call a constructor that takes arguments, so an object Gson reads from JSON gets its
 * type from Gson's own enum matching instead. The object has no setters after creation.
 */
package com.calvezo.mediainfo.model.recomendation;

import com.calvezo.mediainfo.model.media.MediaType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RecommendedMediaInfo {
    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("images")
    private List<Image> mImages;
    /**
     * Gson matches and writes this field by the constant name, such as "MOVIE", not by the
     * lowercase toString form.
     */
    @SerializedName("type")
    private MediaType mType;
    /**
     * The item carries two links: "web_url" fills the web link and "app_url" fills the app link.
     */
    @SerializedName("web_url")
    private String mWebResourceUri;
    @SerializedName("app_url")
    private String mAppResourceUri;

    public RecommendedMediaInfo(String id, String title, String description, List<Image> images, String type,
            String webUri, String appUri) {
        this.mId = id;
        this.mTitle = title;
        this.mDescription = description;
        this.mImages = images;
        // Matches case-insensitively: "series" gives SERIES, an unknown word gives UNKNOWN and
        // null stays null.
        this.mType = MediaType.determineResourceType(type);
        this.mWebResourceUri = webUri;
        this.mAppResourceUri = appUri;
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
    
    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<Image> getImages() {
        return mImages;
    }
    
    public MediaType getType() {
        return mType;
    }

    public String getWebResourceUri() {
        return mWebResourceUri;
    }

    public String getAppResourceUri() {
        return mAppResourceUri;
    }
    
    @Override
    public String toString() {
        return "RecommendedMediaInfo{"
                + "Id=" + mId
                + ", Title='" + mTitle + '\''
                + ", Description='" + mDescription + '\''
                + ", Images=" + mImages
                + ", Type=" + mType
                + ", WebResourceUri='" + mWebResourceUri + '\''
                + ", AppResourceUri='" + mAppResourceUri + '\''
                + '}';
    }
}
