// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.richmedia.RichMediaUtils: the user
// agent of its HTTP requests and their default cache mode.
package com.mibeza.sdk.android.richmedia;

import android.os.Build;

public final class RichMediaUtils {
    /**
     * Cache mode of new requests: 0 loads from the network.
     */
    public static int defaultCacheMode = 0;

    private RichMediaUtils() {
    }

    /**
     * The device's HTTP agent, or one built from the Android release and model.
     */
    public static String getUserAgent(String url, boolean useCache, int cacheMode) {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
