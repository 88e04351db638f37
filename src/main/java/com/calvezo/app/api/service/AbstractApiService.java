/*
 * Configures the RoboSpice Retrofit services: their cache, their network check and their number of
 * request threads. createCacheManager asks getCacheFolder for a folder, and subclasses steer that
 * folder by overriding getControllerCacheDir. If the folder exists or can be created, results are
 * persisted through a size-limited persister that uses the shared Gson from GsonFactoryImpl.
 * Otherwise DisabledCacheManager is returned, so requests still run but nothing is cached. Network
 * availability goes through WaitingNetworkStateChecker, and subclasses supply the RestAdapter
 * through the constructor.
 */
package com.calvezo.app.api.service;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.calvezo.app.api.util.GsonFactoryImpl;
import com.calvezo.app.util.robospice.LimitedRetrofitObjectPersisterFactory;
import com.calvezo.util.FileUtils;
import com.calvezo.util.Log;
import com.calvezo.util.NetworkUtils;
import com.google.gson.Gson;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

abstract class AbstractApiService extends RetrofitSpiceService {
    /**
     * 32 * 1024 * 1024 = 33,554,432 bytes, passed as the size limit to
     * LimitedRetrofitObjectPersisterFactory.
     */
    private static final int DEFAULT_MAX_FILE_CACHE_SIZE = 32 * 1024 * 1024; // 32 mb
    /**
     * Relative to the external cache dir; a controller sub-directory is appended below it, e.g.
     * "api/recordings".
     */
    private static final String DEFAULT_API_CACHE_DIR = "api";

    /**
     * One request thread unless a subclass overrides getThreadCount.
     */
    private static final int DEFAULT_REQUEST_THREAD_COUNT = 1;

    private static final String TAG = Log.makeLogTag(AbstractApiService.class);

    /**
     * Initialize this {@link RetrofitSpiceService} with a {@link RestAdapter} that will be
     * providing REST services.
     *
     * @param restAdapter {@link RestAdapter} to be used for your RESTful web service calls
     */
    public AbstractApiService(RestAdapter restAdapter) {
        super(restAdapter);
    }

    /**
     * A sub-class could override this method to keep its cache in a separate sub-directory
     *
     * @return sub-directory below the api cache dir, or null to use the api cache dir itself
     */
    protected String getControllerCacheDir() {
        // getCacheFolder checks this with TextUtils.isEmpty, so null and "" both put files
        // directly in the api cache dir.
        return null;
    }

    @Override
    public Notification createDefaultNotification() {
        return null;
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        final File cacheFolder = getCacheFolder();
        final CacheManager cacheManager;
        // exists() is checked first because mkdirs() returns false for a directory that is already
        // there, which would wrongly disable the cache.
        if (cacheFolder != null && (cacheFolder.exists() || cacheFolder.mkdirs())) {
            final Gson gson = new GsonFactoryImpl().create();
            final GsonConverter converter = new GsonConverter(gson);

            cacheManager = new CacheManager();
            // getCacheFolder() is evaluated again here rather than reusing cacheFolder, so it
            // yields the same path only while SD card availability is unchanged.
            final LimitedRetrofitObjectPersisterFactory retrofitObjectPersisterFactory =
                new LimitedRetrofitObjectPersisterFactory(application, converter, getCacheFolder(),
                    DEFAULT_MAX_FILE_CACHE_SIZE);


            cacheManager.addPersister(retrofitObjectPersisterFactory);
        } else {
            Log.w(TAG, "Cache dir does not exist, cache will be disabled for robospice requests.");
            // Reached when the folder is null or cannot be created; every request then bypasses
            // the cache.
            cacheManager = new DisabledCacheManager();
        }
        return cacheManager;
    }

    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        return new WaitingNetworkStateChecker();
    }

    @Override
    public int getThreadCount() {
        return DEFAULT_REQUEST_THREAD_COUNT;
    }

    public File getCacheFolder() {
        File cacheFolder;
        // Only the external cache gets the per-controller sub-directory; without an SD card every
        // service shares the plain internal cache dir.
        if (FileUtils.isSdCardAvailable()) {
            String cacheDir = DEFAULT_API_CACHE_DIR;
            final String controllerCacheDir = getControllerCacheDir();
            if (!TextUtils.isEmpty(controllerCacheDir)) {
                cacheDir += "/" + controllerCacheDir;
            }
            // For RecordingsApiService this resolves to <external cache>/api/recordings, and for
            // VodApiService to <external cache>/api/vod/api.
            cacheFolder = new File(getExternalCacheDir(), cacheDir);
        } else {
            cacheFolder = getCacheDir();
        }
        return cacheFolder;
    }

    /**
     * Stores nothing: saving returns the data unchanged, every lookup misses or returns null, and
     * the listing and removal calls work on nothing.
     */
    private final class DisabledCacheManager extends CacheManager {
        @Override
        public <T> T saveDataToCacheAndReturnData(T data, Object cacheKey) throws CacheSavingException, CacheCreationException {
            return data;
        }

        @Override
        public boolean isDataInCache(Class<?> clazz, Object cacheKey, long maxTimeInCacheBeforeExpiry) throws CacheCreationException {
            return false;
        }

        @Override
        public <T> T loadDataFromCache(Class<T> clazz, Object cacheKey, long maxTimeInCacheBeforeExpiry) throws CacheLoadingException, CacheCreationException {
            return null;
        }

        @Override
        public <T> List<Object> getAllCacheKeys(Class<T> clazz) {
            return new ArrayList<>();
        }

        @Override
        public <T> List<T> loadAllDataFromCache(Class<T> clazz) throws CacheLoadingException, CacheCreationException {
            return new ArrayList<>();
        }

        @Override
        public boolean removeDataFromCache(Class<?> clazz, Object cacheKey) {
            return false;
        }

        @Override
        public void removeAllDataFromCache(Class<?> clazz) {

        }

        @Override
        public void removeAllDataFromCache() {

        }
    }

    private final class WaitingNetworkStateChecker extends DefaultNetworkStateChecker {
        /**
         * Passed to NetworkUtils.waitForNetwork, and used only off the main thread.
         */
        private static final long NETWORK_WAIT_TIMEOUT = 3000;

        @Override
        public boolean isNetworkAvailable(Context context) {
            // On the main thread only an immediate check is made; other threads may wait up to
            // NETWORK_WAIT_TIMEOUT for connectivity before the request is judged offline.
            return Looper.myLooper() == Looper.getMainLooper()
                ? NetworkUtils.isNetworkAvailable(context)
                : NetworkUtils.waitForNetwork(context, NETWORK_WAIT_TIMEOUT);
        }
    }
}
