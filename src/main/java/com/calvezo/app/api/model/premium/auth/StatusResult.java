/*
 * Gson fills the single field by reflection, so the class has no setter or constructor and is read
 * only through getStatus.
 */
package com.calvezo.app.api.model.premium.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the premium auth status call; the status is null when the JSON omits it.
 */
public final class StatusResult {
    @SerializedName("status")
    private AuthStatus mStatus;

    public AuthStatus getStatus() {
        return mStatus;
    }
}
