/*
 * Holds one promotional badge of a SKU, filled by Gson from the badgingType and badgingDescription
 * keys and read only through getters; a key missing from the JSON leaves its field null.
 */
package com.calvezo.app.api.model.premium.sku;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionalBadging implements Serializable {

    @SerializedName("badgingType")
    private String mBadgingType;

    @SerializedName("badgingDescription")
    private String mDescription;

    public String getBadgingType() {
        return mBadgingType;
    }

    public String getDescription() {
        return mDescription;
    }
}
