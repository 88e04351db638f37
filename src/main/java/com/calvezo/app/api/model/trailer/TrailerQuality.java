/*
 * Gson maps the JSON strings "high" and "low" onto these two quality constants.
 */
package com.calvezo.app.api.model.trailer;

import com.google.gson.annotations.SerializedName;

public enum TrailerQuality {
    @SerializedName("high") HIGH,
    @SerializedName("low") LOW;
}
