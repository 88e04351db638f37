/*
 * Purchase lifecycle states that Gson maps from the server's status strings, with a test for
 * states that are still in flight.
 */
package com.calvezo.app.api.model.premium.payment;

import com.calvezo.app.api.util.GsonDeserializible;
import com.calvezo.app.util.EnumUtils;
import com.google.gson.annotations.SerializedName;

public enum PurchaseStatus implements GsonDeserializible {
    @SerializedName("NEW")
    NEW,
    @SerializedName("REJECTED")
    REJECTED,
    @SerializedName("AUTHORIZED")
    AUTHORIZED,
    @SerializedName("AUTHORIZATION_FAILED")
    AUTHORIZATION_FAILED,
    @SerializedName("PROCESSED")
    PROCESSED,
    @SerializedName("PROCESSING_FAILED")
    PROCESSING_FAILED,
    @SerializedName("COMPLETE")
    COMPLETE,
    @SerializedName("FAILED")
    FAILED;

    /**
     * Delegates to EnumUtils.enumToString instead of using name(), so the display text may differ
     * from the wire string.
     */
    @Override
    public String toString() {
        return EnumUtils.enumToString(this);
    }

    /**
     * Returns true for exactly NEW, AUTHORIZED and PROCESSED; REJECTED, AUTHORIZATION_FAILED,
     * PROCESSING_FAILED, COMPLETE and FAILED all give false.
     */
    public boolean isInProgress() {
        return this == NEW || this == AUTHORIZED || this == PROCESSED;
    }
}
