/*
 * Asks the API to add a channel's program, starting at the given time, to DVR. It returns the
 * HttpResponse, or null.
 */
package com.calvezo.app.util.AsyncTaskManager.Command;

import com.calvezo.app.api.API;
import com.calvezo.app.api.util.HttpResponse;
import com.calvezo.util.Log;

/**
 * @brief Add To Dvr command
 */
public class RecordCommand implements ICommand {
    private int mChannelId;
    private String mProgramId;
    private long mStartTime;
    
    public RecordCommand(int channelId, String programId, long startTime) {
        super();
        mChannelId = channelId;
        mProgramId = programId;
        mStartTime = startTime;
    }

    @Override
    public Object run() {
        // The result stays null both when the API is unavailable and when addToDvr throws. Callers
        // cannot tell these cases apart.
        HttpResponse result = null;
        API api = API.getInstance();
        if (!API.isAvailable()) {
            Log.d("API is not available!");
        }
        else {
            try {
                result = api.addToDvr(mChannelId, mProgramId, mStartTime);
            } catch (Exception e) {
                Log.d("Error: " + e.getMessage());
            }
        }
        return result;
    }
}
