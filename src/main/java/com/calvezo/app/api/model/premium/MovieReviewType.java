/*
 * Review kinds, each read from or written to JSON under the string in its annotation.
 */
package com.calvezo.app.api.model.premium;

import com.google.gson.annotations.SerializedName;

public enum  MovieReviewType {
    @SerializedName("Undefined")
    Undefined,
    @SerializedName("CriticsReview")
    CriticsReview,
    @SerializedName("UserReview")
    UserReview
}
