/*
 * Reports a channel, stream and quality as broken through the API and returns the API's Boolean
 * answer. The result is false when the call throws and null when the API is unavailable.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import com.calvezo.app.api.API;
import com.calvezo.util.Log;

/**
 * @brief Broken channel command
 */
public class BrokenChannelCommand implements ICommand {
    private int _id;
    private String _stream;
    private String _quality;
	
    public BrokenChannelCommand(int id,
                                String stream, 
                                String quality) {
        super();
        _id = id;
        _stream = stream;
        _quality = quality;
    }

    @Override
    public Object run() {
        Boolean result;
        API api = API.getInstance();
        if (!API.isAvailable()) {
            Log.d("API is not available!");
            return null;
        }
        // Any exception from the report is logged and turned into false.
        try {
            result = api.reportBrokenChannel(_id, _stream, _quality);
        } catch(Exception e) {
            Log.d(e.getMessage());
            result = false;
        }
        return result;
    }
}
