/*
 * Sends an account's location code and city to the API, after up to two init attempts. The result
 * is null when the API is unavailable, false for missing input or an exception, and otherwise the
 * API's own answer.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import com.calvezo.app.api.API;
import com.calvezo.util.Log;

/**
 * @brief Account location command
 */
public class LocationCommand implements ICommand {
    private String mCode;
    private String mCity;
    
    public LocationCommand(String code,
                           String city) {
        super();
        mCode = code;
        mCity = city;
    }

    @Override
    public Object run() {
        Object result;
        API api = API.getInstance();
        // Up to two init attempts, each only if the API is still unavailable.
        if (!API.isAvailable()) {
            api.init();
        }
        if (!API.isAvailable()) {
            Log.d("Reconnect to init API!");
            api.init();
        }
        if (!API.isAvailable()) {
            Log.d("API is not available!");
            result = null;
        }
        else {
            try {
                // Both fields must be non-null and non-empty. Otherwise the API is not called and
                // false is returned.
                if (mCity != null && mCity.length() > 0 && mCode != null && mCode.length() > 0) {
                    result = api.accountLocation(mCode, mCity);
                }
                else {
                    result = false;
                }
            } catch(Exception e) {
                Log.d("LocationCommand: " + e.getMessage());
                result = false;
            }
        }
        return result;
    }
}
