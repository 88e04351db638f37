/*
 * Runs requests on two threads and, when external storage is available, caches them under
 * api/recordings; everything else is inherited from DefaultApiService.
 */
package com.calvezo.app.api.service;

public class RecordingsApiService extends DefaultApiService {
    private static final int RECORDINGS_REQUEST_THREAD_COUNT = 2;

    private static final String RECORDINGS_API_CACHE_DIR = "recordings";

    @Override
    public int getThreadCount() {
        return RECORDINGS_REQUEST_THREAD_COUNT;
    }

    @Override
    protected String getControllerCacheDir() {
        return RECORDINGS_API_CACHE_DIR;
    }
}
