/*
 * Single-method callback that receives a DownloadDeletedEvent through onEventMainThread.
 */
package com.calvezo.app.download.event;

public interface DownloadDeletedListener {
    void onEventMainThread(final DownloadDeletedEvent event);
}
