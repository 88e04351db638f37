/*
 * Event carrying the string resource id of a message for the case where the user is not
 * authorized; the id is set once in the constructor.
 */
package com.calvezo.app.activity.vod_premium.event;

import android.support.annotation.StringRes;

public class UserNotAuthorizedEvent {

    private int mMessage;

    public UserNotAuthorizedEvent(@StringRes int message) {
        mMessage = message;
    }

    @StringRes
    public int getMessageResId() {
        return mMessage;
    }
}
