// Stand-in for Google Play services' com.google.android.gms.gcm.GcmTaskService: the app's service
// that GcmNetworkManager starts to run a task; onRunTask runs off the main thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            final TaskParams params = new TaskParams(intent.getStringExtra(EXTRA_TAG),
                    intent.getBundleExtra(EXTRA_EXTRAS));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The int onRunTask returns is dropped, so a task never runs again; Play
                    // services reschedules a task that returns RESULT_RESCHEDULE.
                    onRunTask(params);
                    stopSelf(startId);
                }
            }, "GcmTaskService").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
