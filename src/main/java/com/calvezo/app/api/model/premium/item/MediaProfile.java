/*
 * Maps the sdMediaProfile and hdMediaProfile JSON strings to the SD and HD constants; toString
 * delegates to EnumUtils.
 */
package com.calvezo.app.api.model.premium.item;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

public enum MediaProfile implements GsonDeserializible {
    @SerializedName("sdMediaProfile")
    SD,

    @SerializedName("hdMediaProfile")
    HD;

    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
