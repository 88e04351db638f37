/*
 * Logs cookie traffic for each request passing through the OkHttp chain. The Cookie header is read
 * before proceeding, and the Set-Cookie headers after the response comes back. The response is
 * returned unchanged.
 */
package com.calvezo.app.util.okhttp;

import com.calvezo.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor added beside the cookie jar: it sees each request as sent, after the jar
 * added its Cookie header, and each raw response, and logs the cookies going each way.
 */
class CookieInterceptor implements Interceptor {
    private static final String TAG = Log.makeLogTag(CookieInterceptor.class);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String sent = request.header("Cookie");
        if (sent != null) {
            Log.d(TAG, request.url().host() + " <- Cookie: " + sent);
        }
        // proceed is called exactly once, as an interceptor must. A network failure propagates
        // from here as an IOException.
        Response response = chain.proceed(request);
        // An empty list when the response sets no cookies, so the loop simply does nothing.
        List<String> received = response.headers("Set-Cookie");
        for (String cookie : received) {
            Log.d(TAG, request.url().host() + " -> Set-Cookie: " + cookie);
        }
        return response;
    }
}
