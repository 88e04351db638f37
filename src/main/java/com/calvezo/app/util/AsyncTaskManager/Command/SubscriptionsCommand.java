/*
 * Loads the subscription list from the API and passes it to initCart. It returns the list, or null
 * when the API stays unavailable after one init or either call throws.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import com.calvezo.app.api.API;
import com.calvezo.util.Log;

import java.util.Vector;

/**
 * @brief Subscriptions command
 */
public class SubscriptionsCommand implements ICommand {
    public SubscriptionsCommand() {
        super();
    }

    @Override
    public Object run() {
        Vector subscriptions;
        API api = API.getInstance();
        if (!API.isAvailable()) {
            api.init();
        }
        if (!API.isAvailable()) {
            Log.d("API is not available!");
            subscriptions = null;
        }
        else {
            try {
                subscriptions = api.getSubscriptions();
                // If initCart throws, the list already fetched is discarded and null is returned.
                api.initCart(subscriptions);
            } catch(Exception e) {
                Log.d("SubscriptionsCommand: " + e.getMessage());
                subscriptions = null;
            }
        }
        return subscriptions;
    }
}
