/*
 * Single-method callback that receives a DownloadStateChangedEvent through onEventMainThread.
 */
package com.calvezo.app.download.event;

public interface DownloadStateChangedListener {
    void onEventMainThread(final DownloadStateChangedEvent event);
}
