/*
 * Deprecated synchronous HTTP helper over one shared OkHttpClient. request() sends a GET when
 * params is null and a form-encoded POST otherwise. Every request carries charset, language and
 * user-agent headers, plus a Geo-Position header when a valid location exists. The result is
 * wrapped in an HttpResponse, and an IOException leaves the preset 400 placeholder.
 */
package com.calvezo.app.api.util;

import android.location.Location;

import com.calvezo.app.api.API;
import com.calvezo.app.util.LocationSupplier;
import com.calvezo.app.util.okhttp.OkHttpClientBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

@Deprecated
public class HttpClient {
    /**
     * One static client serves every call, built with setAcceptCookies(true).
     */
    private static final OkHttpClient sClient = new OkHttpClientBuilder()
        .setAcceptCookies(true)
        .build();

    public static HttpResponse get(String url) {
        return request(url, null);
    }

    public static HttpResponse post(String url, String params) {
        return request(url, params);
    }

    public static HttpResponse request(String url, String params) {
        // Returned as it is when the call throws IOException: content "", message "Bad Request",
        // code 400.
        HttpResponse response = new HttpResponse("", "Bad Request", HttpURLConnection.HTTP_BAD_REQUEST);

        try {
            // execute() blocks the calling thread until the response arrives, and Android rejects
            // network access on the main thread, so callers must run this in the background.
            final Response httpResponse = sClient.newCall(createRequest(url, params)).execute();
            response.setResponseCode(httpResponse.code());
            response.setResponseMessage(httpResponse.message());
            // Code and message are set before the body is read, so if reading the body throws, the
            // result holds the real status with empty content.
            response.setContent(httpResponse.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    private static Request createRequest(String url, String params) {
        Request.Builder builder = new Request.Builder().url(url);

        // Only null selects GET; post(url, "") still sends a POST with an empty body.
        if (params != null) {
            builder.post(new Body(params));
        } else {
            builder.get();
        }

        builder
            .addHeader("Accept-Charset", "UTF-8")
            .addHeader("Accept-Language", API.androidDeviceLanguage)
            .addHeader("User-Agent", API.getUserAgent());

        if (LocationSupplier.getInstance().hasValidLocation()) {
            Location location = LocationSupplier.getInstance().getLocation();
            // Formats the header as "latitude;longitude", e.g. 48.1 and 11.5 give "48.1;11.5".
            String value = location.getLatitude() + ";" + location.getLongitude();

            builder.addHeader("Geo-Position", value);
        }

        return builder.build();
    }

    public static String getHttpConnectionString(String url) {
        return url != null ? url.replaceFirst("https:", "http:") : null;
    }

    private static class Body extends RequestBody {
        private final static MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

        private final String mParams;

        public Body(String params) {
            // A null params string becomes an empty body.
            mParams = params == null ? "" : params;
        }

        @Override
        public MediaType contentType() {
            return CONTENT_TYPE;
        }

        @Override
        public long contentLength() throws IOException {
            // Reports the character count of the params string.
            return mParams.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Writes the params as UTF-8 into the sink's buffer.
            sink.buffer().writeUtf8(mParams);
        }
    }
}
