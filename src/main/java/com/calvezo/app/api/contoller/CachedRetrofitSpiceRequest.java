/*
 * Adapts RoboSpice caching to Retrofit calls: subclasses implement loadRetrofitData and may supply
 * createCacheKey. Each load first makes sure the API session exists, and on HTTP 410 it resets the
 * session and retries once. Session init and reset both go through one static semaphore, so
 * concurrent requests share a single call. The cache key is an MD5 of the subclass key plus a
 * cache version, and equals and hashCode build on that key.
 */
package com.calvezo.app.api.contoller;

import com.calvezo.app.api.API;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.hash.Hashing;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import retrofit.RetrofitError;

public abstract class CachedRetrofitSpiceRequest<T, R> extends CachedSpiceRequest<T> {

    /**
     * Shared by every instance of every subclass; its single permit lets only one session init or
     * reset run at a time.
     */
    private static final Semaphore sApiSemaphore = new Semaphore(1);
    /**
     * The same object handed to the parent, kept with its concrete type so the interface class and
     * service can be reached through it.
     */
    private final EmptyRetrofitSpiceRequest<T, R> mRequest;

    public CachedRetrofitSpiceRequest(Class<T> clazz, Class<R> retrofitedInterfaceClass) {
        this(new EmptyRetrofitSpiceRequest<T, R>(clazz, retrofitedInterfaceClass));
    }

    private CachedRetrofitSpiceRequest(SpiceRequest<T> spiceRequest) {
        // The parent gets a null key and zero duration; this class supplies both through its
        // getRequestCacheKey and getCacheDuration overrides.
        super(spiceRequest, null, 0);
        //noinspection unchecked
        mRequest = (EmptyRetrofitSpiceRequest<T, R>) spiceRequest;
    }

    public Class<R> getRetrofitedInterfaceClass() {
        return mRequest.getRetrofitedInterfaceClass();
    }

    public void setService(R service) {
        mRequest.setService(service);
    }

    public R getService() {
        return mRequest.getService();
    }

    /**
     * Called once per load, or twice when the first call fails with HTTP 410, so it must tolerate
     * being repeated.
     */
    public abstract T loadRetrofitData() throws Exception;

    @Override
    public final T loadDataFromNetwork() throws Exception {
        if (!API.isAvailable()) {
            initApiSession();
        }
        try {
            return loadRetrofitData();
        } catch (RetrofitError e) {
            // Only HTTP 410 counts as an expired session; the retry sits outside the try, so a
            // second failure reaches the caller unchanged.
            if (isStatusGone(e)) {
                resetApiSession();
                return loadRetrofitData();
            } else {
                throw e;
            }
        }
    }

    private boolean isStatusGone(RetrofitError error) {
        return error != null && error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_GONE;
    }

    private void initApiSession() throws Exception {
        executeAndWait(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                API.getInstance().init();
                return null;
            }
        });
    }

    private void resetApiSession() throws Exception {
        executeAndWait(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                API.getInstance().resetSession();
                return null;
            }
        });
    }

    /**
     * tryAcquire picks one runner, which calls the callable and releases in finally even if the
     * call throws. Other threads block on acquire until the runner releases, then release at once
     * so further waiters pass too. They never run the callable and never see its exception. A null
     * callable does nothing.
     */
    private void executeAndWait(Callable<Void> callable) throws Exception {
        if (callable != null) {
            if (sApiSemaphore.tryAcquire()) {
                try {
                    callable.call();
                } finally {
                    sApiSemaphore.release();
                }
            } else {
                sApiSemaphore.acquire();
                sApiSemaphore.release();
            }
        }
    }


    @Override
    public long getCacheDuration() {
        return -1;
    }

    /**
     * @return a unique String identifying this spiceRequest. Usually, request class name + parameters.
     * This can be used to test the equality of two instances of the same request class.
     */
    @Override
    public Object getRequestCacheKey() {
        String hashKey = createCacheKey();
        String key;
        // A null key from createCacheKey stays null; an empty key fails the precondition with
        // IllegalArgumentException.
        if (hashKey == null) {
            key = null;
        } else {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(hashKey));
            // Bumping getCacheVersion changes every key, so results cached by the old
            // implementation are no longer found. Example: key "id=7" with version 2 becomes
            // "id=7|2", which is hashed to a 32-character hex MD5 string.
            hashKey += "|" + getCacheVersion();
            key = Hashing.md5().hashUnencodedChars(hashKey).toString();
        }
        return key;
    }

    /**
     * Cache key depends on parameters that were set in API-request before  execution
     * @return string with unique key that identifies this spice request
     */
    protected String createCacheKey() {
        // With this default the cache key is null, so equals is false against every other
        // instance.
        return null;
    }

    /**
     * Subclasses can override this method and increment it's value if they changed it's implementation
     * @return int value of the cache version
     */
    public int getCacheVersion() {
        return 2;
    }

    @Override
    public String toString() {
        return "CachedRetrofitSpiceRequest [requestCacheKey=" + getRequestCacheKey() + ", cacheDuration=" + getCacheDuration() + ", spiceRequest=" + getSpiceRequest() + "]";
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        final SpiceRequest<T> spiceRequest = getSpiceRequest();
        hashCode = hashCode * 31 + (spiceRequest.getResultType() == null ? 0 : spiceRequest.getResultType().hashCode());

        final Object cacheKey = getRequestCacheKey();
        hashCode = hashCode * 31 + (cacheKey != null ? cacheKey.hashCode() : 0);

        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = this == obj;
        if (!equal && obj != null && obj instanceof CachedSpiceRequest<?>) {
            final CachedSpiceRequest<?> other = (CachedSpiceRequest<?>) obj;
            final SpiceRequest<T> spiceRequest = getSpiceRequest();
            final SpiceRequest<?> otherSpiceRequest = other.getSpiceRequest();
            equal = (spiceRequest.getResultType() == null ? otherSpiceRequest.getResultType() == null : spiceRequest.getResultType().equals(otherSpiceRequest.getResultType())) && spiceRequest.isAggregatable() == otherSpiceRequest.isAggregatable();
            if (equal) {
                Object key = getRequestCacheKey();
                // A null key never matches another instance. When the other request is cancelled,
                // it matches only if this one is cancelled too.
                equal = key != null && key.equals(other.getRequestCacheKey()) && (isCancelled() || !other.isCancelled());
            }
        }

        return equal;
    }

    /**
     * Carries only the result type, interface class and service; the outer loadDataFromNetwork
     * override does the loading.
     */
    private static class EmptyRetrofitSpiceRequest<T, R> extends RetrofitSpiceRequest<T, R> {

        private EmptyRetrofitSpiceRequest(Class<T> clazz, Class<R> retrofitedInterfaceClass) {
            super(clazz, retrofitedInterfaceClass);
        }

        @Override
        public T loadDataFromNetwork() throws Exception {
            return null;
        }
    }
}
