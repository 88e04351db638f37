// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.videoad.AdLog: the SDK's logging and
// its shared context, HTTP client and ad start timeout.
package com.mibeza.sdk.android.videoad;

import android.content.Context;
import android.util.Log;

import com.mibeza.sdk.android.http.HttpClient2;

public final class AdLog {
    private static final String TAG = "AdLog";

    /**
     * Timeout of the ad start request in ms; 0 keeps the request's own default.
     */
    public static long adStartTimeoutMs = 0;

    private static Context sContext;
    private static HttpClient2 sHttpClient;

    private AdLog() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * One client for the SDK, made on first use; setContext must have been called.
     */
    public static synchronized HttpClient2 getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new HttpClient2();
        }
        return sHttpClient;
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
