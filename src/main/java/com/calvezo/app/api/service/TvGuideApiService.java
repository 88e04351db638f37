/*
 * Runs requests on two threads, caches them under api/tvguide in external storage, and after the
 * base onCreate also registers RecordingsController so this service can execute recording
 * requests.
 */
package com.calvezo.app.api.service;

import com.calvezo.app.api.contoller.recording.RecordingsController;

public class TvGuideApiService extends DefaultApiService {

    private static final String TV_GUIDE_API_CACHE_DIR = "tvguide";

    private static final int TV_GUIDE_REQUEST_THREAD_COUNT = 2;

    @Override
    public void onCreate() {
        super.onCreate();

        // enable recordings controller
        addRetrofitInterface(RecordingsController.class);
    }

    @Override
    public int getThreadCount() {
        return TV_GUIDE_REQUEST_THREAD_COUNT;
    }

    @Override
    protected String getControllerCacheDir() {
        return TV_GUIDE_API_CACHE_DIR;
    }
}
