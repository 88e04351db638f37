/*
 * Holds a DRM type and a free-form map of string attributes, filled through the chainable
 * addAttribute. The KEY_ constants name attribute keys that callers can use, but nothing in this
 * class requires any of them to be present.
 */
package com.calvezo.player.source.drm;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

public class DrmCredentials {

    public final static String KEY_PORTAL = "WVPortalKey";
    public final static String KEY_DRM_SERVER = "WVDRMServerKey";
    public final static String KEY_DEVICE_ID = "WVDeviceIDKey";
    public final static String KEY_ASSET_URI = "WVAssetURIKey";
    public final static String KEY_STREAM_ID = "WVStreamIDKey";
    public final static String KEY_MIME_TYPE = "MIME_TYPE";
    public final static String KEY_PASS_ID = "PASS_ID";

    private final DrmType mDrmType;
    private final Map<String, String> mAttributes;

    public DrmCredentials(DrmType type) {
        mDrmType = type;
        mAttributes = Maps.newHashMap();
    }

    /**
     * A repeated key overwrites the earlier value; the method returns this so that calls can be
     * chained.
     */
    public DrmCredentials addAttribute(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }

    public String getAttribute(String key) {
        return mAttributes.get(key);
    }

    /**
     * Returns the entry set of the backing HashMap, which is a live view rather than a copy.
     */
    public Set<Map.Entry<String, String>> getAttributes() {
        return mAttributes.entrySet();
    }

    public DrmType getDrmType() {
        return mDrmType;
    }
}
