/*
 * Holds one channel's playback data and tracks a recording window against the time the object was
 * built. Times are whole epoch seconds: the constructor stamps _startTime, and getTimePosition
 * measures from it after subtracting the forward offset. startRecording and stopRecording write
 * those positions into a RecordingRequest, which getLastRecording hands out.
 */
package com.calvezo.app.api.model;

import android.text.TextUtils;

import com.calvezo.app.api.model.tvguide.Programme;

import java.util.Collection;
import java.util.List;

public class ChannelInfo {

    private int _id;
    private String _description;
    private Collection<Stream> _streams;

    private long _watchTimeout;
    private boolean _hasTvguide;
    private boolean _isInteractive;

    private int _startTimeout;
    private String _startTimeoutMessage;
    /**
     * Epoch seconds at construction, the zero point for recording positions; no setter changes it.
     */
    private long _startTime;

    private boolean _isRecordable;
    private String _recordSlot;
    private long _minRecordTime;

    /**
     * Seconds subtracted from the current time before a position is taken; zero until set.
     */
    private long mForwardOffset = 0;

    /**
     * Null until startRecording runs on a channel that has a record slot.
     */
    private RecordingRequest mRecordingRequest;

    private List<Programme> _tvguide;

    public ChannelInfo(int id, String description, Collection<Stream> streams, long watchTimeout, boolean hasTvguide,
                       boolean isInteractive, int startTimeout, String startTimeoutMessage, boolean isRecordable,
                       String recordSlot, long minRecordTime, List<Programme> tvguide) {
        this._id = id;
        this._description = description;
        // The collection is kept as passed, not copied, so later changes by the caller show
        // through getStreams.
        this._streams = streams;
        this.setWatchTimeout(watchTimeout);
        this._hasTvguide = hasTvguide;
        this._isInteractive = isInteractive;
        this._startTimeout = startTimeout;
        this._startTimeoutMessage = startTimeoutMessage;
        this._startTime = System.currentTimeMillis() / 1000L;

        this._isRecordable = isRecordable;
        this._recordSlot = recordSlot;
        this._minRecordTime = minRecordTime;

        this._tvguide = tvguide;
    }

    // Properties
    public int getId() {
        return _id;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public List<Programme> getTvGuide() {
        return _tvguide;
    }

    public Collection<Stream> getStreams() {
        return _streams;
    }

    public long getWatchTimeout() {
        return _watchTimeout;
    }

    public void setWatchTimeout(long _watchTimeout) {
        // Negative timeouts are stored as zero.
        this._watchTimeout = _watchTimeout < 0 ? 0 : _watchTimeout;
    }

    public boolean isRecordable() {
        return _isRecordable;
    }

    public boolean isHasTvguide() {
        return _hasTvguide;
    }

    public void setHasTvguide(boolean _hasTvguide) {
        this._hasTvguide = _hasTvguide;
    }

    public boolean isInteractive() {
        return _isInteractive;
    }

    public void setInteractive(boolean _isInteractive) {
        this._isInteractive = _isInteractive;
    }

    /**
     * Flag whether stream seek is supported, based on the value of 'sm' URL query parameter.
     *
     * @param streamUrl the URL of the current selected stream to check
     * @return true, if when current stream is seekable, false otherwise
     */
    public boolean isSeekable(final String streamUrl) {
        if (streamUrl != null && streamUrl.length() > 0) {
            // Only the literal text "&sm=t" counts, so a URL containing "&sm=t" is seekable and a
            // null or empty URL is not.
            return streamUrl.contains("&sm=t");
        }
        return false;
    }

    /**
     * Flag whether it is a local channel (warning and a startup timeout).
     *
     * @return true, if when it local channel, false otherwise
     */
    public boolean isLocal() {
        final int timeout = getStartTimeout();
        final String message = getStartTimeoutMessage();
        // Both parts must be present: a positive timeout with an empty message, or a message with
        // timeout 0, is not local.
        return timeout > 0 && message != null && message.length() > 0;
    }

    public int getStartTimeout() {
        return _startTimeout;
    }

    public void setStartTimeout(int startTimeout) {
        this._startTimeout = startTimeout;
    }

    public String getStartTimeoutMessage() {
        return _startTimeoutMessage;
    }

    public void setStartTimeoutMessage(String startTimeoutMessage) {
        this._startTimeoutMessage = startTimeoutMessage;
    }

    public long getStartTime() {
        return _startTime;
    }

    public void setForwardOffset(long offset) {
        this.mForwardOffset = offset;
    }

    public long getForwardOffset() {
        return mForwardOffset;
    }

    public void startRecording() {
        if (isRecordSlotExists()) {
            // Each call replaces the previous request, so only the latest recording is kept. With
            // no slot, nothing changes.
            mRecordingRequest = new RecordingRequest(_recordSlot, _minRecordTime);
            mRecordingRequest.setStartTime(getTimePosition());
        }
    }

    public boolean isRecordSlotExists() {
        return !TextUtils.isEmpty(_recordSlot);
    }

    public void stopRecording() {
        if (mRecordingRequest != null) {
            // Without a prior startRecording there is no request, and the stop time is dropped.
            mRecordingRequest.setStopTime(getTimePosition());
        }
    }

    private long getTimePosition() {
        long nowTime = System.currentTimeMillis() / 1000L;
        nowTime -= getForwardOffset();
        // Example: built at 1000, now 1130, offset 30 gives |1100 - 1000| = 100. The absolute
        // value keeps the result positive when the offset reaches back before _startTime.
        return Math.abs(nowTime - _startTime);
    }

    public RecordingRequest getLastRecording() {
        return mRecordingRequest;
    }
}
