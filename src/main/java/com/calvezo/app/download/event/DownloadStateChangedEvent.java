/*
 * Carries one DownloadInfo reference, set once at construction; that object stays mutable, so
 * later setter calls on it are visible to listeners.
 */
package com.calvezo.app.download.event;

import com.calvezo.app.download.model.DownloadInfo;

public class DownloadStateChangedEvent {

    private final DownloadInfo mDownloadInfo;

    public DownloadStateChangedEvent(final DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }
}
