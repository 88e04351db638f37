/*
 * Implements PaymentResponse as a Gson target for JSON with "code", "result" and "error" keys.
 * Gson builds mResult as T only when it is given the full generic type, for example through a
 * TypeToken.
 */
package com.calvezo.app.api.model.premium.response;

import com.google.gson.annotations.SerializedName;

public class PaymentResponseResult<T> implements PaymentResponse<T> {

    @SerializedName("code")
    private int mCode;

    @SerializedName("result")
    private T mResult;

    @SerializedName("error")
    private ErrorResponse mErrorResponse;

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public T getResult() {
        return mResult;
    }

    @Override
    public ErrorResponse getError() {
        return mErrorResponse;
    }
}
