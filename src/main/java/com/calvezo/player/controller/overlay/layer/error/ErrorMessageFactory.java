/*
 * Turns a PlayerException into user-facing text in one of three ways, tried in order. Media player
 * errors use the exception's text resource plus its what and extra codes. Other exceptions with a
 * cause describe that cause's type, top stack frame and message. Anything else gets the generic
 * unknown-error string.
 */
package com.calvezo.player.controller.overlay.layer.error;

import android.content.Context;
import android.text.TextUtils;

import com.calvezo.player.R;
import com.calvezo.player.exception.PlayerException;

class ErrorMessageFactory {

    private final Context mContext;

    ErrorMessageFactory(Context context) {
        mContext = context;
    }

    String create(PlayerException playerException) {
        // Order matters: a media player error that also has a cause still takes this first branch.
        if (playerException.isMediaPlayerError()) {
            return createErrorMessageByPlayerError(playerException);
        }

        if (playerException.getCause() != null) {
            return createErrorMessageByNonPlayerError(playerException);
        }

        return createGeneralErrorMessage();
    }

    private String createErrorMessageByPlayerError(PlayerException playerException) {
        String errorMessage;
        // A resource id of 0 means none was set, so the unknown-error string is used instead.
        if (playerException.getTextResId() != 0) {
            errorMessage = mContext.getString(playerException.getTextResId());
        } else {
            errorMessage = mContext.getString(R.string.media_error_unknown);
        }

        // Example: what 1 and extra -1004 append the formatted values after a space; when both are
        // 0 nothing is appended.
        if (playerException.getWhat() != 0 || playerException.getExtra() != 0) {
            String errorValuesMessage = mContext.getString(R.string.media_error_values,
                    playerException.getWhat(),
                    playerException.getExtra());
            errorMessage += " " + errorValuesMessage;
        }

        return errorMessage;
    }

    private String createErrorMessageByNonPlayerError(PlayerException playerException) {
        Throwable throwable = playerException.getCause();
        String throwableName = throwable.getClass().getSimpleName();
        String throwableLocation = throwable.getStackTrace()[0].toString();
        // Example: a NullPointerException whose top frame is com.x.Foo.bar(Foo.java:10) gives
        // "NullPointerException -> com.x.Foo.bar(Foo.java:10)".
        String additionalInfo = throwableName + " -> " + throwableLocation;

        String additionalInfoMessage = throwable.getMessage();
        // With a null or empty message only the type and location are shown; with message "boom"
        // the result is "boom [NullPointerException -> com.x.Foo.bar(Foo.java:10)]".
        if (TextUtils.isEmpty(additionalInfoMessage)) {
            additionalInfoMessage = additionalInfo;
        } else {
            additionalInfoMessage += " [" + additionalInfo + "]";
        }

        return mContext.getString(R.string.media_error_internal, additionalInfoMessage);
    }

    private String createGeneralErrorMessage() {
        return mContext.getString(R.string.media_error_unknown);
    }

}
