/*
 * Authorization states, matched against lowercase JSON strings through the annotations.
 */
package com.calvezo.app.api.model.premium.auth;

import com.google.gson.annotations.SerializedName;

public enum AuthStatus {
    @SerializedName("absent")
    ABSENT,
    @SerializedName("unauthorized")
    UNAUTHORIZED,
    @SerializedName("authorized")
    AUTHORIZED
}
