/*
 * Turns a failed premium API result into an exception. It copies the result's response code and
 * message, so handlers can read both later. The message also becomes the exception's own message.
 */
package com.calvezo.app.api.model.premium;

import com.calvezo.app.api.model.premium.response.BaseResult;
import com.calvezo.app.util.exception.UserReadableException;

public class PremiumApiException extends UserReadableException {
    private final int mResponseCode;
    private final String mResponseMessage;

    public PremiumApiException(final BaseResult baseResult) {
        super(baseResult.getResponseMessage());
        mResponseCode = baseResult.getResponseCode();
        mResponseMessage = baseResult.getResponseMessage();
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
