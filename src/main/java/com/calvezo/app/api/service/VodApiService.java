/*
 * Runs requests on three threads; because the sub-directory name itself contains a slash, its
 * cache sits two levels deep at api/vod/api in external storage.
 */
package com.calvezo.app.api.service;

public class VodApiService extends DefaultApiService {

    private static final String VOD_API_CACHE_DIR = "vod/api";

    private static final int VOD_REQUEST_THREAD_COUNT = 3;

    @Override
    public int getThreadCount() {
        return VOD_REQUEST_THREAD_COUNT;
    }

    @Override
    protected String getControllerCacheDir() {
        return VOD_API_CACHE_DIR;
    }
}
