/*
 * Enumerates the SKU and bonus kinds the server sends, each bound by its annotation to an exact
 * JSON string, such as "SubscriptionStream" for SUBSCRIPTION_STREAM. BonusAsset reads its
 * bonusType key into this enum.
 */
package com.calvezo.app.api.model.premium.sku;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson looks a string up by its exact annotated value, so a string not listed here is read as null
 * rather than failing the parse; callers must handle that null.
 */
public enum SkuType implements GsonDeserializible, Serializable {
    @SerializedName("None")
    NONE,

    @SerializedName("Buy")
    BUY,

    @SerializedName("Rent")
    RENT,

    @SerializedName("CSS")
    CSS,

    @SerializedName("SubscriptionDownload")
    SUBSCRIPTION_DOWNLOAD,

    @SerializedName("SubscriptionStream")
    SUBSCRIPTION_STREAM,

    @SerializedName("DellConfig2000")
    DELL_CONFIG_2000,

    @SerializedName("Portable")
    PORTABLE,

    @SerializedName("Trailer")
    TRAILER,

    @SerializedName("DellConfig2010")
    DELL_CONFIG_2010,

    @SerializedName("AdultSubRent")
    ADULT_SUB_RENT,

    @SerializedName("HDBuy")
    HD_BUY,

    @SerializedName("HDRent")
    HD_RENT,

    @SerializedName("Free")
    FREE,

    @SerializedName("RootStream")
    ROOT_STREAM,

    @SerializedName("UVBuy")
    UV_BUY,

    @SerializedName("SDBuyUpgrade")
    SD_BUY_UPGRADE,

    @SerializedName("SDNQBuyUpgrade")
    SDNQ_BUY_UPGRADE,

    @SerializedName("HDBuyUpgrade")
    HD_BUY_UPGRADE,

    @SerializedName("HDNQBuyUpgrade")
    HDNQ_BUY_UPGRADE,

    @SerializedName("HDUPBuyUpgrade")
    HDUP_BUY_UPGRADE,

    @SerializedName("HDUPNQBuyUpgrade")
    HDUPNQ_BUY_UPGRADE,

    @SerializedName("DCBuy")
    DC_BUY,

    @SerializedName("HDDCBuy")
    HDDC_BUY,

    @SerializedName("HDUVBuy")
    HDUV_BUY;

    @Override
    public String toString() {
        // The string form comes from EnumUtils.enumToString, not from the constant name or the
        // annotation.
        return EnumUtils.enumToString(this);
    }
}
