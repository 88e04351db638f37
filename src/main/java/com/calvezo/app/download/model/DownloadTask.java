/*
 * Wraps a DownloadInfo for processing and adds a validity flag that another thread can clear. Its
 * getters delegate to the DownloadInfo and fall back to null, or -1 for the id, when none is set.
 * isValid turns false once markAsNotValid has been called or the info is null.
 */
package com.calvezo.app.download.model;

import java.io.File;

public class DownloadTask {

    private DownloadInfo mDownloadInfo;
    /**
     * Declared volatile so a markAsNotValid call on one thread is seen by others; nothing sets it
     * back to true.
     */
    private volatile boolean mValid = true;

    public DownloadTask(final DownloadInfo downloadInfo) {
        setDownloadInfo(downloadInfo);
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public String getUrl() {
        String result = null;
        if (null != mDownloadInfo) {
            result = mDownloadInfo.getUrl();
        }

        return result;
    }

    public String getPath() {
        String result = null;
        if ((null != mDownloadInfo) && (null != mDownloadInfo.getFilePath())) {
            final String fullPath = mDownloadInfo.getFilePath();
            final File f = new File(fullPath);
            // Returns the parent directory rather than the full file path, and null when the path
            // has no parent.
            result = f.getParent();
        }

        return result;
    }

    public long getId() {
        long result = -1;
        if (null != mDownloadInfo) {
            result = mDownloadInfo.getId();
        }

        return result;
    }

    public String getFileName() {
        String result = null;
        if (null != mDownloadInfo) {
            result = mDownloadInfo.getFileName();
        }

        return result;
    }

    public void setDownloadInfo(final DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    public boolean isValid() {
        return mValid && (null != mDownloadInfo);
    }

    public void markAsNotValid() {
        mValid = false;
    }

    public int getNotificationId() {
        // Hashes the id's decimal text, so id 5 gives "5".hashCode() = 53, and the result can be
        // negative.
        final String stringId = String.valueOf(getId());
        return getIntFromString(stringId);
    }

    private int getIntFromString(final String value) {
        // Returns -1 only for null input, which getNotificationId never passes because
        // String.valueOf of a long is never null.
        int result = -1;
        if (null != value) {
            result = value.hashCode();
        }

        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ID: ").append(getId()).append(" URL: ").append(getUrl())
            .append(" File path: ").append(getPath())
            .append(" Valid: ").append(isValid());

        return sb.toString();
    }
}
