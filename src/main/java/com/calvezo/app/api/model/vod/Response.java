/*
 * Generic envelope for VOD API replies decoded from JSON: the payload under "response", plus the
 * status code and the reason text that came with it.
 */
package com.calvezo.app.api.model.vod;

import com.google.gson.annotations.SerializedName;

public class Response<T> {

    @SerializedName("response")
    private final T mEntity;

    @SerializedName("code")
    private final int mStatusCode;

    @SerializedName("reason")
    private final String mStatusReason;

    public Response(T entity, int statusCode, String statusReason) {
        mEntity = entity;
        mStatusCode = statusCode;
        mStatusReason = statusReason;
    }

    /**
     * Returns the decoded payload, typed as the T the caller chose.
     */
    public T get() {
        return mEntity;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusReason() {
        return mStatusReason;
    }
}
