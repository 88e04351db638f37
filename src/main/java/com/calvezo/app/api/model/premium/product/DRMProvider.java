/*
 * Lists the DRM schemes an asset may carry, each constant bound by Gson's @SerializedName to the
 * exact string used in JSON.
 */
package com.calvezo.app.api.model.premium.product;

import com.google.gson.annotations.SerializedName;

public enum DRMProvider {

    /**
     * A JSON value matching no annotation is read by Gson's enum handling as null, not as UNKNOWN.
     */
    @SerializedName("UNKNOWN")
    UNKNOWN,

    @SerializedName("WMDRM_10")
    WMDRM_10,

    @SerializedName("TIVO_DRM")
    TIVO_DRM,

    @SerializedName("WIDEVINE")
    WIDEVINE,

    @SerializedName("WMDRM_7")
    WMDRM_7,

    @SerializedName("WMDRM_9")
    WMDRM_9,

    @SerializedName("FLUX")
    FLUX,

    @SerializedName("DIVX")
    DIVX,

    /**
     * The JSON string keeps the mixed case "Intel_MV" while the constant is upper case, and Gson
     * compares the annotation string exactly.
     */
    @SerializedName("Intel_MV")
    INTEL_MV,

    @SerializedName("RTMPE")
    RTMPE,

    @SerializedName("FLASH_ACCESS")
    FLASH_ACCESS,

    @SerializedName("PLAY_READY")
    PLAY_READY
}
