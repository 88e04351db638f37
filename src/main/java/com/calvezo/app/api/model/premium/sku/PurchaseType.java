/*
 * Purchase kinds a SKU can carry, mapped by Gson to lower-case strings such as "rent".
 */
package com.calvezo.app.api.model.premium.sku;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The declaration order matters: SkuUnit ranks units by this enum's ordinal, so ANY sorts first
 * and BUY last, and reordering the constants changes that ranking.
 */
public enum PurchaseType implements GsonDeserializible, Serializable {
    @SerializedName("any")
    ANY,

    @SerializedName("rent")
    RENT,

    @SerializedName("subscription")
    SUBSCRIPTION,

    @SerializedName("buy")
    BUY;

    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
