/*
 * Holds the download ids of a delete event, keeping the same varargs array reference that was
 * passed in.
 */
package com.calvezo.app.download.event;

public class AbstractDownloadDeleteEvent {

    private final long[] mDownloadIds;

    public AbstractDownloadDeleteEvent(final long... downloadIds) {
        mDownloadIds = downloadIds;
    }

    public long[] getDownloadIds() {
        return mDownloadIds;
    }
}
