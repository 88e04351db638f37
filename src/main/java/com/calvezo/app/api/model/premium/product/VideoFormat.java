/*
 * Lists the video encodings an asset may use, each bound to its JSON string by @SerializedName.
 */
package com.calvezo.app.api.model.premium.product;

import com.google.gson.annotations.SerializedName;

public enum VideoFormat {

    @SerializedName("UNKNOWN")
    UNKNOWN,

    /**
     * The constant is WMV_9 but the JSON string is "WMV9", and Gson matches the annotation
     * exactly.
     */
    @SerializedName("WMV9")
    WMV_9,

    @SerializedName("MPEG2_TIVO")
    MPEG2_TIVO,

    @SerializedName("MPEG2_Standard")
    MPEG2_STANDARD,

    @SerializedName("VC1")
    VC1,

    @SerializedName("DIVX")
    DIVX,

    @SerializedName("H264")
    H264,

    @SerializedName("FLUX")
    FLUX,

    @SerializedName("MKV")
    MKV
}
