/*
 * Asks the API to send a reminder to an email after up to two init attempts. It returns true on
 * success and null otherwise.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import com.calvezo.app.api.API;
import com.calvezo.util.Log;

/**
 * @brief Remind command
 */
public class RemindCommand implements ICommand {
    private String mEmail;
    
    public RemindCommand(String email) {
        super();
        mEmail = email;
    }

    @Override
    public Object run() {
        Boolean result = null;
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
        }
        else {
            try {
                // The result is never false. An empty email, a false answer, an exception and an
                // unavailable API all leave it null.
                if (mEmail.length() > 0 && api.remind(mEmail)) {
                    result = true;
                }
            } catch (Exception e) {
                Log.d("RemindCommand: " + e.getMessage());
            }
        }
        return result;
    }
}
