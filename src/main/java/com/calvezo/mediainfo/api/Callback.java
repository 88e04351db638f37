package com.calvezo.mediainfo.api;

/**
 * Callback for requests executed asynchronously
 */
public interface Callback<T> {

    /**
     * Callback method
     * @param result result returned by MediaInfoManager
     */
    void onResult(T result);

}
