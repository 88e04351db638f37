/*
 * Keys for template values: CustomVarsUtils matches each constant by its name with underscores
 * removed, case-insensitively, so VIDEO_URL fills {videourl} or {VideoURL}.
 */
package com.calvezo.ads.customvars;

public enum MetaKey {
    GROUP_ID,
    GROUP_NAME,
    CHANNEL_ID,
    CHANNEL_TITLE,
    CHANNEL_ALIAS,
    CHANNEL_TYPE,
    QUALITY,
    GUEST,
    WIDTH,
    HEIGHT,
    TITLE,
    VIDEO_URL,
    APP_NAME,
    APP_VERSION,
    DEVICE_OS,
    DEVICE_OS_VERSION,
    DEVICE_MODEL,
    DEVICE_MANUFACTURER,
    DNT,
    DEVICE_COUNTRY_ID,
    DEVICE_CARRIER_ID,
    LOCALE,
    LANG,
    CONTENT_ID,    // Content or AdSpot Position ID
    DEVICE_ID,
    DURATION,
    TIMEZONE,
    TIMESTAMP
}
