/*
 * One metadata pair that Gson maps from "keyName" and "keyValue". The value stays a raw string
 * whatever the key, so callers parse it according to the MetaKey.
 */
package com.calvezo.app.api.model.premium.meta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaInfo implements Serializable {

    @SerializedName("keyName")
    private final MetaKey mKey;
    @SerializedName("keyValue")
    private final String mValue;

    public MetaInfo(MetaKey key, String value) {
        mKey = key;
        mValue = value;
    }

    public MetaKey getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
