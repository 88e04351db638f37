/*
 * Implements Response for JSON whose payload sits under "data" instead of "result", and returns
 * that payload from getResult.
 */
package com.calvezo.app.api.model.premium.response;

import com.google.gson.annotations.SerializedName;

public class ResponseData<T> implements Response<T> {

    @SerializedName("id")
    private long mId;

    @SerializedName("data")
    private T mData;

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public T getResult() {
        return mData;
    }

    /**
     * Prints both fields. mData is shown through its own toString, or as "null" when absent.
     */
    @Override
    public String toString() {
        return "ResponseData{" +
                "mId=" + mId +
                ", mData=" + mData +
                '}';
    }
}
