/*
 * Channel type constants, with JSON names given by SerializedName. create turns a free-form string
 * into a constant and falls back to UNKNOWN instead of failing.
 */
package com.calvezo.app.api.model.channel;

import android.text.TextUtils;

import com.calvezo.app.api.converters.enums.SerializedDefaultValue;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public enum ChannelType {

    @SerializedName("standard")
    STANDARD,
    @SerializedName("vod")
    VOD,
    @SerializedName("vox")
    VOX,
    @SerializedName("web")
    WEB,
    @SerializedName("live")
    LIVE,
    @SerializedDefaultValue
    UNKNOWN;

    public static ChannelType create(final String type) {
        ChannelType result;

        // Null and empty strings both give UNKNOWN.
        if (TextUtils.isEmpty(type)) {
            result = UNKNOWN;
        } else {
            // Locale.US keeps uppercasing independent of the device locale. Matching is by
            // constant name, so "Live" becomes LIVE.
            final String upperCaseType = type.toUpperCase(Locale.US);

            try {
                result = ChannelType.valueOf(upperCaseType);
            } catch (final Exception e) {
                result = UNKNOWN;
            }
        }

        return result;
    }

}
