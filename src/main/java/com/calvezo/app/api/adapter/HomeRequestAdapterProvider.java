/*
 * Holds one lazily built RestAdapter for the home server. Its client is a cookie-accepting OkHttp
 * client wrapped for Retrofit by Ok3Client. No interceptor is set, so these requests carry none of
 * the headers or query parameters the interceptors add.
 */
package com.calvezo.app.api.adapter;

import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.util.okhttp.OkHttpClientBuilder;
import com.jakewharton.retrofit.Ok3Client;

import okhttp3.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.Client;

public final class HomeRequestAdapterProvider extends AbstractRestAdapterProvider {

    private static volatile RestAdapter sInstance;

    public static RestAdapter obtain() {
        if (sInstance == null) {
            synchronized (HomeRequestAdapterProvider.class) {
                if (sInstance == null) {
                    sInstance = new HomeRequestAdapterProvider().get();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getEndpoint() {
        return UrlProvider.getHomeServerUrl();
    }

    @Override
    protected Client getClient() {
        OkHttpClient client = new OkHttpClientBuilder()
                .setAcceptCookies(true)
                .build();
        return new Ok3Client(client);
    }

}
