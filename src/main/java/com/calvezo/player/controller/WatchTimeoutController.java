/*
 * Enforces a per-stream viewing limit by counting one-second ticks as messages on this Handler.
 * Opening a new stream loads its limit, and the first prepared state starts ticking. Each tick
 * posts the remaining count and then decrements it. Once the count falls below zero, the fragment
 * is closed and an expiry event with the stream's message id is posted. Close only cancels pending
 * ticks. Complete, Error and destroy also clear the stream and flags, so the next Open reloads the
 * limit.
 */
package com.calvezo.player.controller;

import android.os.Handler;
import android.os.Message;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.event.WatchTimeoutControllerEvent;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.util.Log;

import de.greenrobot.event.EventBus;

public final class WatchTimeoutController
        extends Handler
        implements Controller,
        PlayerEventListener.Close,
        PlayerEventListener.Complete,
        PlayerEventListener.Error,
        PlayerEventListener.Open,
        PlayerEventListener.StateChanged {

    private static final String TAG = Log.makeLogTag(WatchTimeoutController.class);

    private final VideoPlayerFragment mPlayerFragment;
    private final EventBus mEventBus;

    /**
     * Stream whose limit is being counted. Reference identity, not equals, decides whether an Open
     * brings a new stream.
     */
    private Stream mStream;
    /**
     * Full limit as loaded from the stream; mWatchTimeout is the live countdown, decremented once
     * per tick.
     */
    private long mStreamWatchTimeout;
    private long mWatchTimeout;
    private boolean mWatchTimeoutExpired;
    /**
     * Keeps repeated prepared states from starting extra tick chains.
     */
    private boolean mIsTimeoutStarted;

    public WatchTimeoutController(VideoPlayerFragment playerFragment, EventBus eventBus) {
        mPlayerFragment = playerFragment;
        mEventBus = eventBus;
        mEventBus.register(this);
    }

    @Override
    public void destroy() {
        mEventBus.unregister(this);
        resetWatchTimeout();
    }

    public boolean isWatchTimeoutExpired() {
        return mWatchTimeoutExpired;
    }

    public long getWatchTimeout() {
        return mStreamWatchTimeout;
    }

    public long getWatchTimeoutRemains() {
        return mWatchTimeout;
    }

    public String getWatchTimeoutMessage() {
        String message = null;
        
        if (mStream != null) {
            final int messageId = mStream.getWatchTimeoutMessage();
            if (messageId > 0) {
                message = mPlayerFragment.getString(messageId);
            }
        }

        return message;
    }

    private void updateTimeout(Stream stream) {
        // Pending ticks for the previous stream are dropped before the new limit is loaded.
        removeCallbacksAndMessages(null);
        final long watchTimeout = stream.getWatchTimeout();
        mStream = stream;
        mWatchTimeoutExpired = false;
        mStreamWatchTimeout = watchTimeout;
        mWatchTimeout = watchTimeout;
        mIsTimeoutStarted = false;
    }

    @Override
    public void handleMessage(Message msg) {
        // For a limit N, ticks post N, N-1, ..., 0, and the next tick expires. For example, 3
        // posts 3, 2, 1, 0 and closes on the fifth tick, about 5 seconds after the prepared state.
        if (mWatchTimeout < 0) {
            Log.w(TAG, "Watch timeout expired!");

            removeCallbacksAndMessages(null);
            mWatchTimeoutExpired = true;
            mPlayerFragment.close();

            // The event carries the message id, not a resolved string; getWatchTimeoutMessage does
            // the resolving.
            mEventBus.post(new WatchTimeoutControllerEvent.TimeoutExpired(mStream.getWatchTimeoutMessage()));

            return;
        }

        mEventBus.post(new WatchTimeoutControllerEvent.TimeoutChanged(mWatchTimeout));
        mWatchTimeout--;
        sendTimeoutTick();
    }

    private void sendTimeoutTick() {
        // Ticks use what=0. removeCallbacksAndMessages(null) elsewhere clears them along with
        // anything else queued on this handler.
        sendEmptyMessageDelayed(0, 1000); // tick every second
    }

    @Override
    public void onEventMainThread(PlayerEvent.Open event) {
        final DataSource dataSource = event.getDataSource();
        if (dataSource != null && dataSource.getStream() != null) {
            // Reopening the same Stream object keeps the current countdown and expired flag.
            if (mStream == null || mStream != dataSource.getStream()) {
                updateTimeout(dataSource.getStream());
            }
        } else {
            Log.w(TAG, "Data source or stream is null, cannot start the watch-timeout controller!");
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.Close event) {
        // Only pending ticks are removed. The stream, countdown and mIsTimeoutStarted are kept, so
        // a later prepared state for the same stream schedules no new ticks.
        removeCallbacksAndMessages(null);
        Log.d(TAG, "Watch timeout was disabled.");
    }

    /**
     * Clearing mStream makes the next Open reload the limit even for the same stream. The
     * countdown values stay as they are until that reload.
     */
    public void resetWatchTimeout() {
        removeCallbacksAndMessages(null);
        mStream = null;
        mWatchTimeoutExpired = false;
        mIsTimeoutStarted = false;

        Log.d(TAG, "Watch timeout was reset.");
    }

    @Override
    public void onEventMainThread(PlayerEvent.Complete event) {
        resetWatchTimeout();
    }

    @Override
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        // A negative countdown means either the stream's limit disables timing or the limit has
        // already run out; in both cases no ticks start.
        if (mWatchTimeout < 0) {
            Log.d(TAG, "Watch timeout for current stream is disabled.");
            return;
        }

        final PlaybackState playerState = event.getPlaybackState();
        // Only the first prepared state after a load starts ticking.
        if (playerState.isPrepared() && !mIsTimeoutStarted) {
            Log.d(TAG, "Watch timeout enabled with timeout: " + mWatchTimeout);
            mIsTimeoutStarted = true;
            sendTimeoutTick();
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
        resetWatchTimeout();
    }

}
