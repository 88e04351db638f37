/*
 * Holds the error part of a payment response: a code and a message read by Gson. The code is kept
 * as a string, unlike the int code in PaymentResponseResult.
 */
package com.calvezo.app.api.model.premium.response;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("code")
    private String mCode;

    @SerializedName("message")
    private String mErrorMessage;

    public String getCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
