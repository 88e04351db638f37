/*
 * Describes one TV-guide image read from JSON: its id, pixel width and height, kind and url. The
 * nested Type enum maps the JSON strings "1" to "3" onto logo, poster and screenshot. It also lets
 * callers turn a numeric code back into a constant, falling back to UNKNOWN when no code matches.
 */
package com.calvezo.app.api.model.tvguide;

import com.calvezo.app.api.converters.enums.SerializedDefaultValue;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Image {
    public enum Type {
        @SerializedDefaultValue
        UNKNOWN(0),

        @SerializedName("1")
        LOGO(1),

        @SerializedName("2")
        POSTER(2),

        @SerializedName("3")
        SCREENSHOT(3);

        /**
         * Numeric code for the kind: UNKNOWN uses 0, and each other constant uses the same number
         * as its JSON string.
         */
        private final int mCode;

        Type(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code equals the
         * argument. For example, 2 gives POSTER, while 7 or any other unmatched code gives UNKNOWN
         * instead of throwing.
         */
        public static Type valueOf(final int code) {
            return FluentIterable.from(Arrays.asList(Type.values())).firstMatch(new Predicate<Type>() {
                @Override
                public boolean apply(Type type) {
                    return type.getCode() == code;
                }
            }).or(UNKNOWN);
        }
    }

    @SerializedName("id")
    private final int mId;

    @SerializedName("width")
    private final int mWidth;

    @SerializedName("height")
    private final int mHeight;

    @SerializedName("type")
    private final Type mType;

    @SerializedName("url")
    private final String mUrl;

    public Image(int id, int width, int height, Type type, String url) {
        mId = id;
        mWidth = width;
        mHeight = height;
        mType = type;
        mUrl = url;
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

    public Type getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
