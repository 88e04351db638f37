/*
 * Describes a genre logo decoded from JSON, with its size, url and kind, where the kind tells a
 * regular logo from a retina one. The nested List lets callers pick a logo of a given kind from
 * the list that a Genre holds.
 */
package com.calvezo.app.api.model.vod;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Logo {

    public enum Type {
        @SerializedName("logo")
        LOGO,
        @SerializedName("logo-retina")
        LOGO_RETINA,
        UNKNOWN;
    }

    public static class List extends ArrayList<Logo> {

        @Nullable
        public Logo findByType(final Type type) {
            // Walks the list in order and returns the first logo of the requested kind, so a later
            // logo of the same kind is never returned. Returns null when no logo matches.
            for(final Logo logo : this) {
                if(logo.getType() == type) {
                    return logo;
                }
            }
            return null;
        }
    }

    @SerializedName("width")
    private final int mWidth;

    @SerializedName("height")
    private final int mHeight;

    @SerializedName("url")
    private final String mUrl;

    @SerializedName("type")
    private final Type mType;

    public Logo(int width, int height, String url, Type type) {
        mWidth = width;
        mHeight = height;
        mUrl = url;
        mType = type;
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

    @Override
    public String toString() {
        return mUrl;
    }
}
