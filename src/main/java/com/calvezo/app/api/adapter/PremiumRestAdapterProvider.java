/*
 * Builds the single RestAdapter for the premium server. Its OkHttp client caches responses under
 * VodPremiumCachingPolicy and accepts cookies. getClient and getErrorHandler both run during the
 * base constructor and share one lazily made client, so the error handler inspects the same cache
 * that the client fills. When a response cannot be converted, the handler evicts that URL from the
 * cache so the bad body is not served again.
 */
package com.calvezo.app.api.adapter;

import com.calvezo.app.api.cache.VodPremiumCachingPolicy;
import com.calvezo.app.api.util.UrlProvider;
import com.calvezo.app.util.okhttp.OkHttpClientBuilder;
import com.jakewharton.retrofit.Ok3Client;
import com.calvezo.util.Log;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;

public final class PremiumRestAdapterProvider extends AbstractRestAdapterProvider {

    private final static String TAG = Log.makeLogTag(PremiumRestAdapterProvider.class);

    private static volatile RestAdapter sInstance;
    /**
     * Has no initializer, so the client assigned while super() runs is not reset when this class's
     * field initializers run afterward.
     */
    private OkHttpClient mOkHttpClient;

    private PremiumRestAdapterProvider() {
        super();
    }

    public static RestAdapter obtain() {
        if (sInstance == null) {
            synchronized (DefaultRestAdapterProvider.class) {
                if (sInstance == null) {
                    sInstance = new PremiumRestAdapterProvider().get();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getEndpoint() {
        return UrlProvider.getPremiumServerUrl();
    }

    @Override
    protected Client getClient() {
        return new Ok3Client(getOkHttpClient());
    }

    @Override
    protected RequestInterceptor getInterceptor() {
        return new PremiumRequestInterceptor();
    }

    @Override
    protected ErrorHandler getErrorHandler() {
        final OkHttpClient okHttpClient = getOkHttpClient();
        final Cache cache = okHttpClient.cache();
        // on conversion errors, drop the cached bad response so it is not served again
        return cache == null ? null : cause -> {
            if (cause.getKind() == RetrofitError.Kind.CONVERSION) {
                String badResponseUrl = cause.getResponse().getUrl();
                Log.e(TAG, "Conversion error. Bad response URL: " + badResponseUrl);
                Iterator<String> iterator;
                try {
                    iterator = cache.urls();
                } catch (IOException e) {
                    e.printStackTrace();
                    return cause;
                }
                // Scans the cached URLs until one equals the failing URL; if none does, the error
                // is returned unchanged.
                do {
                    if (!iterator.hasNext()) {
                        return cause;
                    }
                } while (!iterator.next().equals(badResponseUrl));

                // Removing through the iterator evicts the matching cache entry. Only the first
                // match is removed, and the original error is still returned.
                iterator.remove();
                Log.i(TAG, "Bad response was deleted from cache! URL: " + badResponseUrl);
            }
            return cause;
        };
    }

    private OkHttpClient getOkHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        } else {
            mOkHttpClient = new OkHttpClientBuilder()
                    .setCachingPolicy(new VodPremiumCachingPolicy())
                    .setAcceptCookies(true)
                    .build();
            return mOkHttpClient;
        }
    }
}
