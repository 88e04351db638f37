/*
 * Logs in with a Facebook access token, using AbstractLoginCommand's retry, logout and cleanup
 * flow.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import android.content.Context;
import android.text.TextUtils;

import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;

/**
 * @brief Command to login with Facebook.
 */
public class FacebookLoginCommand extends AbstractLoginCommand {
    private final String mToken;

    public FacebookLoginCommand(Context context, String token) {
        super(context);
        mToken = token;
    }

    @Override
    protected User performLogin() {
        // An empty or null token skips the API and counts as a failed login.
        if (TextUtils.isEmpty(mToken)) {
            return null;
        }

        return API.getInstance().loginFacebook(mToken);
    }
}
