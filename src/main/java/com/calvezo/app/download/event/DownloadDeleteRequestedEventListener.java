/*
 * Single-method callback that receives a DownloadDeleteRequestedEvent through onEventMainThread.
 */
package com.calvezo.app.download.event;

public interface DownloadDeleteRequestedEventListener {
    void onEventMainThread(final DownloadDeleteRequestedEvent event);
}
