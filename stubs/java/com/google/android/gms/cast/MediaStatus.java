// Stand-in for Google Play services' com.google.android.gms.cast.MediaStatus: a snapshot of the
// cast receiver's media session.
package com.google.android.gms.cast;

public final class MediaStatus {

    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    private final int mPlayerState;
    private final int mIdleReason;
    private final MediaInfo mMediaInfo;
    /**
     * Read only by RemoteMediaPlayer in this stub; Play services' MediaStatus exposes the position
     * through getStreamPosition.
     */
    final long mPosition;
    final long mTakenAt;

    MediaStatus(int playerState, int idleReason, MediaInfo mediaInfo, long position, long takenAt) {
        mPlayerState = playerState;
        mIdleReason = idleReason;
        mMediaInfo = mediaInfo;
        mPosition = position;
        mTakenAt = takenAt;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }
}
