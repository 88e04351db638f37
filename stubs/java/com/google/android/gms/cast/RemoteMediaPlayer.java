// Stand-in for Google Play services' com.google.android.gms.cast.RemoteMediaPlayer: the media
// channel to the cast stand-in receiver. Commands change the receiver's session; the receiver's
// status messages on this channel update getMediaStatus() and the listener.
package com.google.android.gms.cast;

import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    public static final int RESUME_STATE_UNCHANGED = 0;

    static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    private volatile MediaStatus mStatus;
    private OnStatusUpdatedListener mStatusUpdatedListener;

    public String getNamespace() {
        return NAMESPACE;
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay,
                                                  long playPosition) {
        return result(StandInReceiver.of(client).load(mediaInfo, autoplay, playPosition));
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return result(StandInReceiver.of(client).setPlaying(true));
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return result(StandInReceiver.of(client).setPlaying(false));
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return result(StandInReceiver.of(client).stopMedia());
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position, int resumeState) {
        // resumeState is ignored, so the player state stays as it was, whereas Play services can
        // resume or pause after the seek as that argument asks.
        return result(StandInReceiver.of(client).seek(position));
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        StandInReceiver receiver = StandInReceiver.of(client);
        mStatus = receiver.status();
        return result(receiver.isRunning() ? CastStatusCodes.SUCCESS : CastStatusCodes.APPLICATION_NOT_RUNNING);
    }

    /**
     * The last reported position, moved on by the time passed since while playing.
     */
    public long getApproximateStreamPosition() {
        MediaStatus status = mStatus;
        if (status == null) {
            return 0;
        }
        long position = status.mPosition;
        if (status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            position += SystemClock.elapsedRealtime() - status.mTakenAt;
        }
        return position;
    }

    /**
     * The receiver cannot measure the media here, so the duration is unknown (0).
     */
    public long getStreamDuration() {
        return 0;
    }

    public MediaStatus getMediaStatus() {
        return mStatus;
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        mStatusUpdatedListener = listener;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // The message text is not parsed: the status is read straight from the receiver, where
        // Play services decodes it from the message.
        StandInReceiver receiver = StandInReceiver.find(castDevice);
        if (receiver != null) {
            mStatus = receiver.status();
            OnStatusUpdatedListener listener = mStatusUpdatedListener;
            if (listener != null) {
                listener.onStatusUpdated();
            }
        }
    }

    private static PendingResult<MediaChannelResult> result(int statusCode) {
        final Status status = new Status(statusCode);
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface MediaChannelResult {
        Status getStatus();
    }
}
