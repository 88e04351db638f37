/*
 * Logs in with a login and password, using AbstractLoginCommand's retry, logout and cleanup flow.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import android.content.Context;
import android.text.TextUtils;

import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;

/**
 * @brief Login command
 */
public class LoginCommand extends AbstractLoginCommand {
    private final String mLogin;
    private final String mPassword;
    
    public LoginCommand(Context context, String login, String password) {
        super(context);
        mLogin = login;
        mPassword = password;
    }

    @Override
    protected User performLogin() {
        // An empty or null login or password skips the API and counts as a failed login.
        if (TextUtils.isEmpty(mLogin) || TextUtils.isEmpty(mPassword)) {
            return null;
        }

        return API.getInstance().login(mLogin, mPassword);
    }
}
