/*
 * Profile filters for browse lists, bound to lowercase JSON strings; toString goes through
 * EnumUtils.enumToString rather than the constant name.
 */
package com.calvezo.app.api.model.premium.browse;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

public enum ProfileFilter implements GsonDeserializible {
    @SerializedName("none")
    NONE,
    @SerializedName("hd")
    HD,
    @SerializedName("portable")
    PORTABLE,
    @SerializedName("sd")
    SD;

    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
