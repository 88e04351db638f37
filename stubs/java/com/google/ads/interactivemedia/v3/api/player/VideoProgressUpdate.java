// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final long mCurrentTimeMs;
    /**
     * The SDK class also returns this through getDuration, which this stub lacks.
     */
    private final long mDurationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        mCurrentTimeMs = currentTimeMs;
        mDurationMs = durationMs;
    }

    /**
     * Seconds played, -1 when not ready.
     */
    public float getCurrentTime() {
        return mCurrentTimeMs < 0 ? -1 : mCurrentTimeMs / 1000f;
    }
}
