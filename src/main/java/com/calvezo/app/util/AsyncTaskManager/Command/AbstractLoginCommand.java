/*
 * Logs in against the API singleton and stores the resulting user. run first brings the API up,
 * then logs out any session already open, then calls the subclass's performLogin. A null user or
 * any exception clears the saved auth settings and yields null.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import android.content.Context;

import com.calvezo.app.activity.helper.AccountHelper;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.app.model.AuthSetting;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

/**
 * @brief Abstract command to login with different account types.
 */
public abstract class AbstractLoginCommand implements ICommand {
    private static final String TAG = Log.makeLogTag(AbstractLoginCommand.class);
    private static final short RETRY_COUNT = 2;

    private final Context mContext;

    public AbstractLoginCommand(Context context) {
        mContext = Preconditions.checkNotNull(context);
    }

    @Override
    public Object run() {
        API api = API.getInstance();
        short attemptsCount = 0;
        // Each pass calls init once. With RETRY_COUNT 2, at most two init calls happen before
        // giving up: count 0 leads to init and count 1, then init again and count 2, then the
        // check returns null.
        while (!API.isAvailable()) {
            Log.d(TAG, "Reinitializing API instance. Attempt: " + attemptsCount + " / " + RETRY_COUNT);
            api.init();
            ++attemptsCount;
            if (attemptsCount == RETRY_COUNT) {
                if (!API.isAvailable()) {
                    Log.d(TAG, "API is not available!");
                    return null;
                }
            }
        }

        try {
            if (api.isLoggedIn()) {
                logOut();
            }

            // A subclass returns null to signal missing input or a failed login. Both cases clear
            // the saved auth.
            User user = performLogin();

            if (user != null) {
                api.setUser(user);
            }
            else {
                clearAuth();
            }

            return user;
        } catch (Exception e) {
            clearAuth();
            Log.d("LoginCommand: " + e.getMessage());
        }

        return null;
    }

    protected abstract User performLogin();

    private void logOut() {
        API api = API.getInstance();
        api.logout();
    }
    
    private void clearAuth() {
        AuthSetting auth = AccountHelper.getAuthSetting(mContext);
        if (auth != null) {
            Log.d(TAG, "Logout: resetting auth settings...");
            try {
                AccountHelper.clearAuth(mContext);
            } catch (Exception e) {
                Log.d(TAG, "Failed to reset auth: " + e.getMessage());
            }
        }
    }
}
