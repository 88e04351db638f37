/*
 * Sends a RecordingRequest to the API after up to two init attempts. It returns the HttpResponse,
 * or null when the API is unavailable, the request is null or the call throws.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import com.calvezo.app.api.API;
import com.calvezo.app.api.model.RecordingRequest;
import com.calvezo.app.api.util.HttpResponse;
import com.calvezo.util.Log;

/**
 * @brief Record request command
 */
public class RecordRequestCommand implements ICommand {
    private RecordingRequest mRequest;
    
    public RecordRequestCommand(RecordingRequest request) {
        super();
        mRequest = request;
    }

    @Override
    public Object run() {
        HttpResponse result = null;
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
        }
        else {
            try {
                
                // A null request is skipped without calling the API, so the result stays null.
                if(mRequest != null) {
                    result = api.addRecordRequest(mRequest);
                }
                
            } catch(Exception e) {
                Log.d("LocationCommand: " + e.getMessage());
            }
        }
        return result;
    }
}
