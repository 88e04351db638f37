/*
 * Logs out of the API and clears the saved auth settings. Nothing happens when the API is
 * unavailable, and the result is always null.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import android.content.Context;

import com.calvezo.app.activity.helper.AccountHelper;
import com.calvezo.app.api.API;
import com.calvezo.app.model.AuthSetting;
import com.calvezo.util.Log;

/**
 * @brief Logout command
 */
public class LogoutCommand implements ICommand {
    
    private Context mContext;
    
    public LogoutCommand(Context context) {
        super();
        mContext = context;
    }

    @Override
    public Object run() {
        API api = API.getInstance();
        if (!API.isAvailable()) {
            Log.d("API is not available!");
        }
        else {
            // Saved auth is cleared before api.logout. A failure while clearing is only logged, so
            // logout still runs. Without a context, only the API logout happens.
            if(mContext != null) {
                AuthSetting auth = AccountHelper.getAuthSetting(mContext);
                if(auth != null) {
                    Log.d("Logout: reset auth settings...");
                    try {
                        AccountHelper.clearAuth(mContext);
                    } catch(Exception e) {
                        Log.d("saveAuth: " + e.getMessage());
                    }
                }
            }
            api.logout();
        }
        return null;
    }
}
