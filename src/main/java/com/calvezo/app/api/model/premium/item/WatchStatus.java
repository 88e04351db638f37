/*
 * Maps library watch status strings in JSON to constants through SerializedName: WatchNow,
 * ExpiredRental, and NotAvailable reasons covering holdback, licensor limits, not yet arrived,
 * store, territory, device, aired episode and pre-order. The JSON strings mix underscores and
 * camel case, and Gson matches them exactly, so each must stay spelled as written. toString
 * delegates to EnumUtils.
 */
package com.calvezo.app.api.model.premium.item;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

public enum WatchStatus implements GsonDeserializible {
    @SerializedName("WatchNow")
    WATCH_NOW,

    @SerializedName("ExpiredRental")
    EXPIRED_RENTAL,

    @SerializedName("NotAvailable_HoldBack")
    NOT_AVAILABLE_HOLDBACK,

    @SerializedName("NotAvailable_LicensorRestricted")
    NOT_AVAILABLE_LICENSOR_RESTRICTED,

    @SerializedName("NotAvailable_NotArrived")
    NOT_AVAILABLE_NOT_ARRIVED,

    @SerializedName("NotAvailable_In_This_Store")
    NOT_AVAILABLE_IN_THIS_STORE,

    @SerializedName("NotAvailable_In_This_Territory")
    NOT_AVAILABLE_IN_THIS_TERRITORY,

    @SerializedName("NotAvailable_Device")
    NOT_AVAILABLE_DEVICE,

    @SerializedName("NotAvailable_Aired_Episode")
    NOT_AVAILABLE_AIRED_EPISODE,

    @SerializedName("NotAvailable_Pre_Ordered")
    NOT_AVAILABLE_PRE_ORDERED;

    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
