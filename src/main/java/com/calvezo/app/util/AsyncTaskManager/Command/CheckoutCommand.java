/*
 * Fetches the checkout string from the API, trying one init first. The result is null when the API
 * stays unavailable or the call fails.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import com.calvezo.app.api.API;
import com.calvezo.util.Log;

/**
 * @brief Checkout command
 */
public class CheckoutCommand implements ICommand {
    public CheckoutCommand() {
        super();
    }

    @Override
    public Object run() {
        String checkout = null;
        API api = API.getInstance();
        // Only one init attempt is made here, unlike the two made by several sibling commands.
        if (!API.isAvailable()) {
            api.init();
        }
        
        if (!API.isAvailable()) {
            Log.d("API is not available!");
        } else {
            try {
                checkout = api.getCheckout();
            } catch(Exception e) {
                Log.d("CheckoutCommand: " + e.getMessage());
            }
        }
        return checkout;
    }
}
