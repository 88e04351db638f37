/*
 * The JSON key "reason" fills mMessage, read back through getMessage. A missing "success" leaves
 * the flag false, which counts as failure.
 */
package com.calvezo.app.api.model.recording;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a delete request as reported by the server.
 */
public class DeleteInfo {
    @SerializedName("success")
    private boolean mSuccess;

    @SerializedName("reason")
    private String mMessage;

    public DeleteInfo(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getMessage() {
        return mMessage;
    }
}
