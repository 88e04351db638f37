/*
 * Lazily creates and keeps one RestAdapter for the default server. It uses the default interceptor
 * and the base class's other defaults.
 */
package com.calvezo.app.api.adapter;

import com.calvezo.app.api.util.UrlProvider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public final class DefaultRestAdapterProvider extends AbstractRestAdapterProvider {

    private static volatile RestAdapter sInstance;

    private DefaultRestAdapterProvider() {
        super();
    }

    /**
     * Double-checked locking: the volatile read lets callers skip the lock once the adapter
     * exists. The second check inside the lock stops two threads from each building one.
     */
    public static RestAdapter obtain() {
        if (sInstance == null) {
            synchronized (DefaultRestAdapterProvider.class) {
                if (sInstance == null) {
                    sInstance = new DefaultRestAdapterProvider().get();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getEndpoint() {
        return UrlProvider.getDefaultServerUrl();
    }

    @Override
    protected RequestInterceptor getInterceptor() {
        return new DefaultRequestInterceptor();
    }

}
