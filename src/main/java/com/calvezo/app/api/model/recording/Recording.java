/*
 * Recording model parsed from JSON by Gson that also serves as a Downloadable. It builds its local
 * file path from external storage, the package name, an MD5 of the current API user's email, and
 * its own id, title and start time. Equality uses only the id and the channel, so copies that
 * differ in status or local flag compare equal. Duration is stored in seconds, but getDuration
 * returns milliseconds. The nested Status enum maps numeric status codes to string resources, with
 * UNKNOWN as the fallback.
 */
package com.calvezo.app.api.model.recording;

import android.content.Context;
import android.os.Environment;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.api.converters.enums.SerializedDefaultValue;
import com.calvezo.app.api.model.User;
import com.calvezo.app.download.controller.DownloadManager;
import com.calvezo.app.download.model.Downloadable;
import com.calvezo.util.FileUtils;
import com.google.common.hash.Hashing;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class Recording implements Downloadable {

    @SerializedName("id")
    private String mId;
    @SerializedName("channel_id")
    private int mChannelId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("channel_title")
    private String mChannelTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("time_start")
    private Date mStartTime;
    @SerializedName("length")
    private long mDuration;    // in seconds
    /**
     * Starts as UNKNOWN, but both constructors overwrite it with their status argument, which may
     * be null.
     */
    @SerializedName("status_code")
    private Status mStatus = Status.UNKNOWN;
    @SerializedName("stream_url")
    private String mStreamUrl;
    @SerializedName("download_link")
    private String mDownloadUrl;
    @SerializedName("is_deleted")
    private boolean mDeleted;
    @SerializedName("images")
    private Image mImage;

    // local
    private boolean mLocal;

    /**
     * Delegates with deleted fixed to false and then sets mLocal, which the other constructor
     * leaves false.
     */
    public Recording(String id, int channelId, String title, String channelTitle, String description,
                     Date startTime, long duration, Status status, String streamUrl, String downloadUrl,
                     Image image, boolean local) {
        this(id, channelId, title, channelTitle, description,
                startTime, duration, status,
                streamUrl, downloadUrl, false, image);
        mLocal = local;
    }


    /**
     * Stores each argument as given; duration must be in seconds for getDuration and
     * getDurationFormatted to be right.
     */
    public Recording(String id, int channelId, String title, String channelTitle, String description,
                     Date startTime, long duration, Status status, String streamUrl, String downloadUrl,
                     boolean deleted, Image image) {
        mId = id;
        mChannelId = channelId;
        mTitle = title;
        mChannelTitle = channelTitle;
        mDescription = description;
        mStartTime = startTime;
        mDuration = duration;
        mStatus = status;
        mStreamUrl = streamUrl;
        mDownloadUrl = downloadUrl;
        mDeleted = deleted;
        mImage = image;
    }


    @Override
    public boolean equals(Object object) {
        // Only the channel id and the null-safe id take part, matching hashCode, so a local and a
        // remote copy of one recording are equal.
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Recording recording = (Recording) object;

        if (mChannelId != recording.mChannelId) return false;
        return !(mId != null ? !mId.equals(recording.mId) : recording.mId != null);

    }

    @Override
    public int hashCode() {
        // Example: id null and channel 7 gives 31*0+7 = 7.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + mChannelId;
        return result;
    }

    public String getId() {
        return mId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getChannelTitle() {
        return mChannelTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    /**
     * Converts the stored seconds to milliseconds; for example, a length of 5400 returns 5400000.
     */
    public long getDuration() {
        return mDuration * 1000L;
    }

    public String getDurationFormatted() {
        // Works from seconds: 5400 gives 1 hour and 30 minutes, printed as 01:30. Leftover seconds
        // are dropped and hours are not capped, so 90000 prints as 25:00.
        long time = mDuration;
        long hours = time / 3600;
        long minutes = (time % 3600) / 60;
        return String.format("%02d:%02d", hours, minutes);
    }

    public boolean isLocal() {
        return mLocal;
    }

    public void setLocal(boolean local) {
        mLocal = local;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    /**
     * A local recording reports no stream URL, so callers must handle null.
     */
    public String getStreamUrl() {
        return isLocal() ? null : mStreamUrl;
    }

    public Image getImage() {
        return mImage;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    @Override
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * Depends only on the download URL being non-null.
     */
    public boolean isDownloadable() {
        return getDownloadUrl() != null;
    }

    /**
     * Builds externalStorage/packageName/recordings[/md5]/rec_id_title_dd.MM.yyyy HH:mm[.ext] with
     * the title lowercased, changes spaces to underscores and passes the name through
     * FileUtils.verifyFileName before joining it to the directory.
     */
    @Override
    public String getDownloadPath() {
        String fileExtension;
        StringBuilder sbFileName;

        StringBuilder sbDownloadDir = new StringBuilder();
        sbDownloadDir.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator).append(CalveZoTV.getInstance().getPackageName())
                .append(File.separator).append("recordings");

        // With no current user the per-account folder is skipped, so the file goes directly under
        // recordings.
        String userLoginMd5 = getAccountHash();
        if (userLoginMd5 != null) {
            sbDownloadDir.append(File.separator).append(userLoginMd5);
        }

        String downloadDir = sbDownloadDir.toString();

        sbFileName = new StringBuilder();
        // The title and the start time must be non-null here; the formatted start time adds a
        // space and a colon to the name.
        sbFileName.append("rec").append('_')
                .append(getId()).append('_')
                .append(getTitle().toLowerCase()).append('_')
                .append(getStartDateTimeFormatted());

        fileExtension = DownloadManager.getFileExtensionByUrl(getDownloadUrl());
        // A null or empty extension leaves the name with no dot suffix.
        if ((fileExtension != null) && (fileExtension.length() > 0)) {
            sbFileName.append('.').append(fileExtension);
        }

        // Spaces are replaced before verification, so both title spaces and the space between date
        // and time become underscores.
        String downloadName = FileUtils.verifyFileName(sbFileName.toString().replace(' ', '_'));

        return new File(downloadDir, downloadName).getAbsolutePath();
    }

    @Override
    public long getDownloadId() {
        // The id depends on the full path as well as the URL, so it changes whenever the current
        // user, title or start time changes that path.
        return DownloadManager.generateId(getDownloadUrl(), getDownloadPath());
    }

    public String getStartDateTimeFormatted() {
        // Calendar.getInstance uses the device's default time zone, so the same start time can
        // format differently on devices set to different zones; Locale.US keeps the digits ASCII.
        Calendar cal = Calendar.getInstance();
        cal.setTime(mStartTime);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;    // Calendar.MONTH is counted from zero!
        int year = cal.get(Calendar.YEAR);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        return String.format(Locale.US, "%02d.%02d.%04d %02d:%02d", day, month, year, hours, min);
    }


    /**
     * Lowercase hex MD5 of the user's email, hashed with the platform default charset; null when
     * API has no user.
     */
    private String getAccountHash() {
        User user = API.getInstance().getUser();
        return user == null ? null : Hashing.md5().hashString(user.getEmail(), Charset.defaultCharset()).toString();
    }

    @Override
    public String toString() {
        // The duration shown comes from getDuration, so it is in milliseconds, not the raw
        // seconds.
        return "Recording{" +
                "mId=" + mId +
                ", mChannelId=" + mChannelId +
                ", mTitle='" + mTitle + '\'' +
                ", mChannelTitle='" + mChannelTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mStartTime=" + mStartTime +
                ", mDuration=" + getDuration() +
                ", mLocal=" + mLocal +
                ", mStatus=" + mStatus +
                ", mStreamUrl='" + mStreamUrl + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mImage=" + mImage +
                '}';
    }

    /**
     * Gson maps the numeric status strings to constants through SerializedName. Codes 6 and 7 have
     * no constant, and the three failure states share one title string.
     */
    public enum Status {
        @SerializedDefaultValue
        UNKNOWN(-1, R.string.record_status_unknown),

        @SerializedName("0")
        QUEUED(0, R.string.record_status_queued),
        @SerializedName("1")
        ACCEPTED(1, R.string.record_status_accepted),
        @SerializedName("2")
        RECORDING(2, R.string.record_status_recording),
        @SerializedName("3")
        RECORDED(3, R.string.record_status_recorded),
        @SerializedName("4")
        FAILED_EXPIRED(4, R.string.record_status_failed),
        @SerializedName("5")
        FAILED_STREAM_NOT_FOUND(5, R.string.record_status_failed),
        @SerializedName("8")
        FAILED_FTP_UPLOAD(8, R.string.record_status_failed);

        private final int mCode;
        private final int mTitleId;

        /**
         * code is the numeric server status; title is a string resource id.
         */
        Status(int code, int title) {
            mCode = code;
            mTitleId = title;
        }

        public int getCode() {
            return mCode;
        }

        public int getTitle() {
            return mTitleId;
        }

        /**
         * Resolves the resource through the given Context; a null context returns null instead of
         * throwing.
         */
        public String getTitle(Context context) {

            return context != null ? context.getString(mTitleId) : null;
        }

        /**
         * Linear scan over all constants; any unmatched code, such as 6, returns UNKNOWN, and so
         * does -1.
         */
        public static Status create(int code) {
            for (Status status : values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }
}
