/*
 * Carries the result of a recording request decoded from JSON: a success flag and the value read
 * from the "reason" key, both held as booleans.
 */
package com.calvezo.app.api.model.tvguide;

import com.google.gson.annotations.SerializedName;

public class RecordInfo {
    @SerializedName("success")
    private boolean mSuccess;

    @SerializedName("reason")
    private boolean mMessage;

    public RecordInfo(boolean success, boolean message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isMessage() {
        return mMessage;
    }
}
