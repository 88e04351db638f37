/*
 * Mutable, serializable holder of playback position, duration and buffered percent, whose setters
 * clamp or reject out-of-range values. Duration has to be set before position, because position is
 * bounded by it.
 */
package com.calvezo.player.core;

import com.calvezo.util.Log;

import java.io.Serializable;

/**
 * <p/>
 * Holds playback position, duration and buffered percent.
 *
 */
public class PlaybackTimeline implements Serializable {

    private static final String TAG = Log.makeLogTag(PlaybackTimeline.class);

    private volatile int mPosition;
    private volatile int mDuration;
    private volatile int mBufferedPercent;

    public PlaybackTimeline() {
    }

    public PlaybackTimeline(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        // With duration 0 the position cannot be bounded, so the call is logged and ignored.
        if (mDuration <= 0) {
            Log.w(TAG, "Cannot set position, when duration is not set!");
        } else {
            // Clamped into 0..duration: with duration 300, -5 becomes 0 and 400 becomes 300.
            mPosition = Math.min(Math.max(0, position), mDuration);
        }
    }

    public int getDuration() {
        return mDuration;
    }

    void setDuration(int duration) {
        // A negative duration is stored as 0, which then blocks setPosition.
        mDuration = Math.max(0, duration);
    }

    public int getBufferedPercent() {
        return mBufferedPercent;
    }

    public void setBufferedPercent(int bufferedPercent) {
        // Values outside 0..100 are ignored and the previous percent is kept.
        if (bufferedPercent >= 0 && bufferedPercent <= 100) {
            mBufferedPercent = bufferedPercent;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PlaybackTimeline {");
        sb.append("position=").append(mPosition);
        sb.append(", duration=").append(mDuration);
        sb.append(", buffered=").append(mBufferedPercent);
        sb.append('}');
        return sb.toString();
    }
}
