/*
 * Mutable record of one download's id, secondary id, URL, local file path and status, which can be
 * sent through an Android Parcel. The shorter constructors derive the id with
 * DownloadManager.generateId from the converted URL and the file path, and leave the secondary id
 * undetermined. exists and delete act on the file at the stored path. writeToParcel and
 * readFromParcel must keep the same field order, because Parcel values are read back by position.
 */
package com.calvezo.app.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvezo.app.api.util.HttpClient;
import com.calvezo.app.download.controller.DownloadManager;
import com.google.common.base.Strings;

import java.io.File;

public class DownloadInfo implements Parcelable {

    private long mId;
    private long mSecondaryId;
    private String mUrl;
    private String mFilePath;
    private int mStatus;

    /**
     * Sentinel for a secondary id that is not yet known; both short constructors start with it.
     */
    public static final long UNDETERMINED_SECONDARY_ID = -1;

    public DownloadInfo(final long id, final long secondaryId, final String url, final String filePath,
                        final int status) {
        mId = id;
        mSecondaryId = secondaryId;
        // Only this constructor passes the URL through HttpClient.getHttpConnectionString; setUrl
        // and readFromParcel store it unchanged.
        mUrl = HttpClient.getHttpConnectionString(url);
        mFilePath = filePath;
        mStatus = status;
    }

    public DownloadInfo(final String url, final String filePath, final int status) {
        // The id is generated from the converted URL, the same form the main constructor then
        // stores, so the id and the stored URL agree.
        this(DownloadManager.generateId(HttpClient.getHttpConnectionString(url), filePath),
            UNDETERMINED_SECONDARY_ID, url, filePath, status);
    }

    public DownloadInfo(final String url, final String filePath) {
        // Status defaults to -1 when none is given.
        this(url, filePath, -1);
    }

    public long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(final String url) {
        mUrl = url;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(final String filePath) {
        mFilePath = filePath;
    }

    public String getFileName() {
        String result = null;

        final String path = getFilePath();
        if (null != path) {
            // Only the last path segment is returned, so "/a/b/c.mp4" gives "c.mp4"; the result is
            // null when no path is set.
            result = new File(path).getName();
        }

        return result;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(final int status) {
        mStatus = status;
    }

    public long getSecondaryId() {
        return mSecondaryId;
    }

    public void setSecondaryId(final long secondaryId) {
        mSecondaryId = secondaryId;
    }

    public boolean exists() {
        // False for a null or empty path without touching the file system; otherwise true only if
        // the file is currently present.
        return !Strings.isNullOrEmpty(getFilePath()) && new File(getFilePath()).exists();
    }

    public boolean delete() {
        // True when there is nothing to delete (a null path or a missing file); false only when an
        // existing file is not writable or File.delete fails.
        boolean result = true;
        if (null != getFilePath()) {
            final File file = new File(getFilePath());
            if (file.exists()) {
                if (!file.canWrite() || !file.delete()) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
            "mId=" + mId +
            ", mSecondaryId=" + mSecondaryId +
            ", mUrl='" + mUrl + '\'' +
            ", mFilePath='" + mFilePath + '\'' +
            ", mStatus=" + mStatus +
            '}';
    }

    // region Parcelable

    /**
     * Create instance from the Parcel
     *
     * @param parcel parcel that represents DownloadInfo object state
     */
    public DownloadInfo(final Parcel parcel) throws IllegalArgumentException {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // Order is id, secondary id, URL, path, status, and readFromParcel must read them back in
        // exactly that order.
        out.writeLong(getId());
        out.writeLong(getSecondaryId());
        out.writeString(getUrl());
        out.writeString(getFilePath());
        out.writeInt(getStatus());
    }

    public void readFromParcel(final Parcel in) {
        // mId has no setter, so it is assigned directly; the other fields go through setters, so
        // the URL is not converted again.
        mId = in.readLong();
        setSecondaryId(in.readLong());
        setUrl(in.readString());
        setFilePath(in.readString());
        setStatus(in.readInt());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DownloadInfo createFromParcel(final Parcel in) {
            // Delegates to the Parcel constructor, which reads the fields in writeToParcel order.
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(final int size) {
            return new DownloadInfo[size];
        }
    };

    // region Static helpers

    public static DownloadInfo[] toDownloadInfo(final Parcelable[] parcelables) {
        // Returns null for null input; otherwise copies each element into a new DownloadInfo
        // array, and System.arraycopy throws ArrayStoreException if an element is not a
        // DownloadInfo.
        DownloadInfo[] result = null;
        if (null != parcelables) {
            result = new DownloadInfo[parcelables.length];
            System.arraycopy(parcelables, 0, result, 0, parcelables.length);
        }

        return result;
    }

    // endregion

    // endregion
}
