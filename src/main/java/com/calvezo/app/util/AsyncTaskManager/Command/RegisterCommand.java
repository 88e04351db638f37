/*
 * Registers an account by email and password after up to two init attempts. On success it makes
 * the new user current. It returns the User, which may carry an error flag, or null.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import com.calvezo.app.api.API;
import com.calvezo.app.api.model.User;
import com.calvezo.util.Log;

/**
 * @brief Register command
 */
public class RegisterCommand implements ICommand {
    
    private String mEmail;
    private String mPassword;
    
    public RegisterCommand(String email,
                           String password) {
        super();
        mEmail = email;
        mPassword = password;
    }

    @Override
    public Object run() {
        User user;
        API api = API.getInstance();
        if (!API.isAvailable()) {
            api.init();
        }
        if (!API.isAvailable()) {
            Log.d("Reconnect to init API!");
            api.init();
        }
        if (!API.isAvailable()) {
            Log.d("API is not available!");
            user = null;
        }
        else {
            try {
                // Empty strings skip registration and yield null. A null result from register ends
                // in the catch and also yields null.
                if (mEmail.length() > 0 && mPassword.length() > 0) {
                    user = api.register(mEmail, mPassword);
                    // A user flagged with an error is still returned to the caller but does not
                    // become the current user.
                    if (!user.isError()) {
                        api.setUser(user);
                    }
                }
                else {
                    user = null;
                }
            } catch (Exception e) {
                Log.d("RegisterCommand: " + e.getMessage());
                user = null;
            }
        }
        return user;
    }
}
