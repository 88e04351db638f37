/*
 * Enumerates the quality profiles of a product file, from standard and high definition to portable
 * and 3D variants, each matched to its JSON string by @SerializedName. Unlike the sibling enums,
 * it implements GsonDeserializible and Serializable and routes toString through
 * EnumUtils.enumToString.
 */
package com.calvezo.app.api.model.premium.product;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum ProductProfile implements GsonDeserializible, Serializable {

    @SerializedName("UNKNOWN")
    UNKNOWN,

    @SerializedName("STANDARD")
    STANDARD,

    @SerializedName("HIGH_DEFINITION")
    HIGH_DEFINITION,

    @SerializedName("PORTABLE")
    PORTABLE,

    @SerializedName("PORTABLE_STANDARD")
    PORTABLE_STANDARD,

    @SerializedName("TEMP5")
    TEMP5,

    @SerializedName("PORTABLE_WIDE")
    PORTABLE_WIDE,

    @SerializedName("STANDARD_DEFINITION_3D")
    STANDARD_DEFINITION_3D,

    @SerializedName("HIGH_DEFINITION_3D")
    HIGH_DEFINITION_3D,

    @SerializedName("STANDARD_DEFINITION_REALD_3D")
    STANDARD_DEFINITION_REALD_3D,

    @SerializedName("HIGH_DEFINITION_REALD_3D")
    HIGH_DEFINITION_REALD_3D;

    /**
     * Text output comes from EnumUtils.enumToString instead of the default constant name, so
     * string concatenation and logging show whatever form that helper produces.
     */
    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }
}
