package com.calvezo.player.dlna.controller.renderer;

import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.PlaybackStateSelector;
import com.calvezo.player.dlna.R;
import com.calvezo.player.exception.PlayerException;

import org.fourthline.cling.support.model.Connection;
import org.fourthline.cling.support.model.ConnectionInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.TransportStatus;

/**
 * Class that handles responses from polled MediaRenderer device.
 * Responses may be handled either as device status change or connection errors.
 *
 */
final class RendererInfoProcessor extends AbstractRendererInfoProcessor {
    private final PlaybackStateSelector mPlaybackStateSelector;

    private int mDuration;
    private int mPosition;
    private TransportState mTransportState;

    private RemotePlayerUpnp.OnCompletionListener mOnCompletionListener;
    private RemotePlayerUpnp.OnErrorListener mOnErrorListener;

    /**
     * Created processor for running Play Controller.
     *
     * @param playbackStateSelector Play Controller state selector.
     */
    RendererInfoProcessor(final PlaybackStateSelector playbackStateSelector) {
        mPlaybackStateSelector = playbackStateSelector;
    }

    @Override
    void process(TransportInfo transportInfo) {
        // Stored even when mapping is skipped, because completion detection in
        // process(PositionInfo) reads it.
        mTransportState = transportInfo.getCurrentTransportState();

        // Renderer states are only mapped while playback is neither completed nor failed.
        if (mPlaybackStateSelector.getState() != PlaybackState.COMPLETED
                && mPlaybackStateSelector.getState() != PlaybackState.ERROR) {
            // An error status only notifies the listener; the playback state itself is left
            // unchanged.
            if (transportInfo.getCurrentTransportStatus() == TransportStatus.ERROR_OCCURED) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(new PlayerException(R.string.media_error_malformed),
                            "Renderer status switched to ERROR.");
                }
            } else if (mTransportState == TransportState.PLAYING) {
                mPlaybackStateSelector.setState(PlaybackState.PLAYING);
            } else if (mTransportState == TransportState.PAUSED_PLAYBACK) {
                mPlaybackStateSelector.setState(PlaybackState.PAUSED);
            } else if (mPlaybackStateSelector.getState() == PlaybackState.BUFFERING
                    || mTransportState == TransportState.TRANSITIONING
                    || mTransportState == null) {
                mPlaybackStateSelector.setState(PlaybackState.PREPARING);
            }
        }
    }

    @Override
    void process(PositionInfo positionInfo) {
        // Seconds truncated to whole seconds, e.g. 95.7 s gives 95000 ms.
        mDuration = (int) positionInfo.getTrackDurationSeconds() * 1000;
        mPosition = (int) positionInfo.getTrackElapsedSeconds() * 1000;

        boolean endOfFileCriteria;
        boolean workoutCriteria;
        // The sign of end of file is equal of elapsed and duration time values and
        // stopped status.
        endOfFileCriteria = mPosition > 0 && mPosition == mDuration
                && mTransportState == TransportState.STOPPED;

        // In case current renderer state is PLAYING but it reports about zero duration and
        // zero position and it reports that is STOPPED, playback is treated as completed.
        workoutCriteria = mPlaybackStateSelector.getState() == PlaybackState.PLAYING
                && mPosition == 0 && mDuration == 0
                && mTransportState == TransportState.STOPPED;

        // Completion fires on every poll while the criteria hold, so the listener may be called
        // repeatedly.
        if ((endOfFileCriteria || workoutCriteria) && mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }

    @Override
    void process(ProtocolInfo positionInfo) {
        /* do nothing */
    }

    @Override
    void process(Connection.StatusInfo positionInfo) {
        /* do nothing */
    }

    @Override
    void process(ConnectionInfo positionInfo) {
        /* do nothing */
    }

    int getPosition() {
        return mPosition;
    }

    int getDuration() {
        return mDuration;
    }

    void setOnCompletionListener(RemotePlayerUpnp.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    void setOnErrorListener(RemotePlayerUpnp.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }
}
