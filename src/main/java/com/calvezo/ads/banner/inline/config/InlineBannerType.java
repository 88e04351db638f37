/*
 * Banner placements written as lowercase hyphenated strings; fromString reverses toString, so
 * "tv-guide-top" maps to TV_GUIDE_TOP.
 */
package com.calvezo.ads.banner.inline.config;

import java.util.Locale;

public enum InlineBannerType {
    FULLSCREEN,
    CHANNELS_TOP,
    PLAYER_TOP,
    TV_GUIDE_TOP,
    VOD_GENRES_TOP,
    VOD_ITEMS_TOP,
    VOD_SEARCH;

    @Override
    public String toString() {
        return name().replace("_", "-").toLowerCase(Locale.US);
    }

    public static InlineBannerType fromString(String value) {
        // Unknown names throw IllegalArgumentException from valueOf.
        return InlineBannerType.valueOf(value.replace("-", "_").toUpperCase(Locale.US));
    }
}
