// Stand-in for Google Play services' com.google.android.gms.gcm.GcmNetworkManager: keeps the
// scheduled tasks (one per tag) and, once a task's window has opened and its network condition
// holds, starts its GcmTaskService to run it; tasks waiting for the network run when
// connectivity changes so that it holds.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    static final int NETWORK_STATE_CONNECTED = 0;
    static final int NETWORK_STATE_UNMETERED = 1;

    private static GcmNetworkManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks live only in this process's memory, so pending ones are lost when the process ends;
     * Play services holds scheduled tasks outside the app.
     */
    private final Map<String, OneoffTask> mPending = new HashMap<>();
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (OneoffTask task : new ArrayList<>(mPending.values())) {
                runIfReady(task);
            }
        }
    };

    private GcmNetworkManager(Context context) {
        mContext = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new GcmNetworkManager(appContext);
        }
        return sInstance;
    }

    /**
     * A task with the tag of a pending one replaces it only when it says so (setUpdateCurrent).
     */
    public synchronized void schedule(final OneoffTask task) {
        if (mPending.containsKey(task.mTag) && !task.mUpdateCurrent) {
            return;
        }
        mPending.put(task.mTag, task);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runIfReady(task);
            }
        }, task.mWindowStart * 1000);
    }

    private synchronized void runIfReady(OneoffTask task) {
        if (mPending.get(task.mTag) != task) {
            return;
        }
        if (!isNetworkReady(task.mRequiredNetwork)) {
            if (!mReceiverRegistered) {
                mContext.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                mReceiverRegistered = true;
            }
            return;
        }
        mPending.remove(task.mTag);
        if (mPending.isEmpty() && mReceiverRegistered) {
            mContext.unregisterReceiver(mConnectivityReceiver);
            mReceiverRegistered = false;
        }
        mContext.startService(new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClass(mContext, task.mService)
                .putExtra(GcmTaskService.EXTRA_TAG, task.mTag)
                .putExtra(GcmTaskService.EXTRA_EXTRAS, task.mExtras));
    }

    private boolean isNetworkReady(int requiredNetwork) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (requiredNetwork == NETWORK_STATE_CONNECTED) {
            return connected;
        }
        if (requiredNetwork == NETWORK_STATE_UNMETERED) {
            return connected && !manager.isActiveNetworkMetered();
        }
        return true;
    }
}
