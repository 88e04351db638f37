/*
 * Lazily builds and keeps one RestAdapter under a lock with double-checked locking. Its client is
 * a cookie-accepting OkHttp client wrapped by Ok3Client. It sets no interceptor or error handler,
 * so Retrofit's defaults apply to both.
 */
package com.calvezo.app.api.adapter;

import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.util.okhttp.OkHttpClientBuilder;
import com.jakewharton.retrofit.Ok3Client;

import okhttp3.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * This class provides the RestAdapter instance for the push service.
 */
public final class PushRestAdapterProvider extends AbstractRestAdapterProvider {

    private static volatile RestAdapter sInstance;

    private PushRestAdapterProvider() {
        super();
    }

    public static RestAdapter obtain() {
        if (sInstance == null) {
            synchronized (PushRestAdapterProvider.class) {
                if (sInstance == null) {
                    sInstance = new PushRestAdapterProvider().get();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getEndpoint() {
        return UrlProvider.getPushServiceUrl();
    }

    @Override
    protected Client getClient() {
        // Makes a new client on each call, which happens once per provider instance.
        OkHttpClient okHttpClient = new OkHttpClientBuilder()
                .setAcceptCookies(true)
                .build();
        return new Ok3Client(okHttpClient);
    }
}
