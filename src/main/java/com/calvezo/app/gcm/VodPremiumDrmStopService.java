/*
 * Runs a deferred stream stop as a GCM Network Manager task. onRunTask reads the stream id, pass
 * id and resume time from the task extras and passes them to UserPremiumManager.streamStop,
 * blocking until the first result. Missing extras or an empty stream id fail at once without
 * calling the manager.
 */
package com.calvezo.app.gcm;

import android.content.Intent;
import android.text.TextUtils;

import com.calvezo.app.api.contoller.premium.UserPremiumManager;
import com.calvezo.util.Log;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Service that runs the deferred stream 'STOP' task for a premium VOD stream.
 */
public class VodPremiumDrmStopService extends GcmTaskService {
    private static final String TAG = Log.makeLogTag(VodPremiumDrmStopService.class);

    /**
     * Extras keys the scheduler must use. Only the stream id is required; Bundle.getLong yields 0
     * for an absent pass id or resume time.
     */
    public static final String KEY_STREAM_ID = "stream_id";
    public static final String KEY_PASS_ID = "pass_id";
    public static final String KEY_RESUME_TIME = "resume_time";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no task to dispatch, so the service stops itself and asks the
        // system not to recreate it.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        int result;
        if (taskParams == null || taskParams.getExtras() == null) {
            Log.e(TAG, "Stream 'STOP' deferred task error: params weren't specified");
            result = GcmNetworkManager.RESULT_FAILURE;
        } else {
            final String streamId = taskParams.getExtras().getString(KEY_STREAM_ID);
            final long passId = taskParams.getExtras().getLong(KEY_PASS_ID);
            // Negative resume times are clamped, e.g. -500 becomes 0 while 1200 stays 1200.
            final long resumeTime = (Math.max(taskParams.getExtras().getLong(KEY_RESUME_TIME), 0));

            if (TextUtils.isEmpty(streamId)) {
                Log.e(TAG, "Stream 'STOP' deferred task error: stream id wasn't specified");
                result = GcmNetworkManager.RESULT_FAILURE;
            } else {
                Log.i(TAG, ">>> Executing stream 'STOP' deferred task.");

                try {
                    // toBlocking().first() waits on this thread for the first value. An error or
                    // an empty stream throws, which becomes RESULT_FAILURE below.
                    UserPremiumManager.getInstance().streamStop(streamId, passId, resumeTime, false).toBlocking().first();
                    result = GcmNetworkManager.RESULT_SUCCESS;
                    Log.i(TAG, "<<< Stream 'STOP' task deferred finished successfully.");
                } catch (Exception e) {
                    result = GcmNetworkManager.RESULT_FAILURE;
                    Log.e(TAG, "<<< Stream 'STOP' task deferred failed.");
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
