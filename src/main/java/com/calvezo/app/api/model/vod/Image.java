/*
 * Describes a VOD image decoded from JSON, with its id, size, url, kind and a map of smaller
 * thumbnail versions keyed by kind. Only three kinds have JSON names, so UNKNOWN has no mapped
 * string.
 */
package com.calvezo.app.api.model.vod;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Image {
    public enum Type {
        @SerializedName("front")
        FRONT,
        @SerializedName("thumb_220p")
        THUMB_220P,
        @SerializedName("thumb_120p")
        THUMB_120P,
        UNKNOWN;
    }

    @SerializedName("image_id")
    private final int mId;

    @SerializedName("width")
    private final int mWidth;

    @SerializedName("height")
    private final int mHeight;

    @SerializedName("url")
    private final String mUrl;

    @SerializedName("type")
    private final Type mType;

    @SerializedName("thumbs")
    private Map<Type, Image> mThumbs;

    public Image(int id, int width, int height, String url, Type type) {
        mId = id;
        mWidth = width;
        mHeight = height;
        mUrl = url;
        mType = type;
    }

    public int getId() {
        return mId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getUrl() {
        return mUrl;
    }

    public Type getType() {
        return mType;
    }

    public Map<Type, Image> getThumbs() {
        return mThumbs;
    }

    /**
     * Returns null when the thumbnail map is null or empty. Otherwise it returns the map entry for
     * the requested kind, which is null if that kind is absent. ContentItem relies on this null to
     * fall back to the full poster url.
     */
    public Image getThumb(Type poster) {
        if(mThumbs != null && !mThumbs.isEmpty()) {
            return mThumbs.get(poster);
        }
        return null;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
