/*
 * Says whether an asset is downloaded or streamed, matched to JSON strings through
 * @SerializedName.
 */
package com.calvezo.app.api.model.premium.product;

import com.google.gson.annotations.SerializedName;

public enum ProductAccessType {

    @SerializedName("UNKNOWN")
    UNKNOWN,

    @SerializedName("DOWNLOAD")
    DOWNLOAD,

    @SerializedName("STREAM")
    STREAM
}
