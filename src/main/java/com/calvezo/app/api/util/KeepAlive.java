/*
 * Singleton whose private constructor starts a background thread. The thread loops forever: it
 * sleeps 300000 ms (five minutes), then calls API.keepAlive() if API.isAvailable(). Any exception
 * is logged and the loop goes on.
 */
package com.calvezo.app.api.util;

import com.calvezo.app.api.API;
import com.calvezo.util.Log;

public class KeepAlive implements Runnable {
    /**
     * Taken once when the singleton is constructed and reused for every keep-alive call.
     */
    private API api = API.getInstance();
    private static KeepAlive instance;

    /**
     * Static guard so only the first call to run() enters the endless loop; any later call returns
     * at once.
     */
    private static boolean _initialized = false;

    private KeepAlive() {
        new Thread(this).start(); // create keep alive thread
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance and so start only
     * one thread.
     */
    public static synchronized KeepAlive getInstance() {
        if (instance == null)
            instance = new KeepAlive();
        return instance;
    }

    @Override
    public void run() {
        if (_initialized)
            return;
        _initialized = true;
        for (; ; )
            try {
                // The sleep comes before the task, so the first keep-alive is sent five minutes
                // after getInstance() is first called.
                Thread.sleep(300000); // execute tasks every 5 minutes
                execTask();
            } catch (Exception e) {
                Log.d("KeepAlive: " + e.getMessage());
            }
    }

    private void execTask() {
        if (API.isAvailable()) {
            api.keepAlive();
        }
    }
}
