/*
 * Implements Response for JSON with "id" and "result" keys, and can also be built directly through
 * its constructor.
 */
package com.calvezo.app.api.model.premium.response;

import com.google.gson.annotations.SerializedName;

public class ResponseResult<T> implements Response<T> {

    @SerializedName("id")
    private final long mId;

    @SerializedName("result")
    private final T mResult;

    /**
     * The int id widens to the long field, so ids built here stay within int range, at most
     * 2147483647.
     */
    public ResponseResult(int id, T result) {
        mId = id;
        mResult = result;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public T getResult() {
        return mResult;
    }
}
