/*
 * Guards against streams that never finish preparing. When the player enters PREPARING and a
 * positive timeout is set, a WatchDog timer is armed; any other listed state disarms it. If the
 * timer fires first, the timeout is handed to the main thread. There, provided the network is up
 * and the same data source is still loaded, playback is stopped and a connection-timed-out error
 * is set on the fragment. Changing the timeout while a watchdog runs restarts it with the new
 * value, or stops it if the value is no longer positive. The constructor registers with the bus;
 * destroy unregisters and stops the watchdog.
 */
package com.calvezo.player.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.exception.PlayerTimeoutException;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;
import com.calvezo.util.NetworkUtils;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class StreamAvailabilityController implements Controller, PlayerEventListener.StateChanged {
    private static final String TAG = Log.makeLogTag(StreamAvailabilityController.class);

    private final Context mContext;
    private final VideoPlayerFragment mPlayerFragment;
    private final EventBus mEventBus;
    private WatchDog mWatchDog;
    /**
     * -1 until set, and any value of 0 or less disables the watchdog. It is passed to
     * Timer.schedule as a delay, so it is in milliseconds.
     */
    private int mStreamTimeout = -1;

    public StreamAvailabilityController(Context context, VideoPlayerFragment playerFragment,
                                        EventBus eventBus) {
        mContext = Preconditions.checkNotNull(context);
        mPlayerFragment = Preconditions.checkNotNull(playerFragment);
        mEventBus = Preconditions.checkNotNull(eventBus);
        mEventBus.register(this);
    }

    @Override
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        final PlaybackState playbackState = event.getPlaybackState();
        switch (playbackState) {
            case PREPARING:
                if (!isTimeoutEnabled()) {
                    break;
                }
                // A watchdog from an earlier prepare is stopped before it is replaced, so its
                // timer cannot fire during the new attempt.
                if (isWatchDogStarted()) {
                    mWatchDog.stop();
                }
                // Each attempt gets a fresh WatchDog, which records the data source current at
                // this moment for the later comparison.
                mWatchDog = new WatchDog(mContext, mPlayerFragment);
                mWatchDog.start(mPlayerFragment.getDataSource(), mStreamTimeout);
                break;
            // Any of these states means preparation is over or abandoned, so the pending timeout
            // is cancelled.
            case IDLE:
            case BUFFERING:
            case PLAYING:
            case PAUSED:
            case ERROR:
                if (isWatchDogStarted()) {
                    mWatchDog.stop();
                }
                break;
            // Unlisted states leave a running watchdog untouched.
            default:
                break;
        }
    }

    private boolean isWatchDogStarted() {
        return mWatchDog != null && mWatchDog.isStarted();
    }

    @Override
    public void destroy() {
        mEventBus.unregister(this);
        if (mWatchDog != null) {
            mWatchDog.stop();
        }
    }

    public int getStreamTimeout() {
        return mStreamTimeout;
    }

    private boolean isTimeoutEnabled() {
        return mStreamTimeout > 0;
    }

    /**
     * Setting the same value does nothing. Otherwise a running watchdog is adjusted at once. A new
     * positive value with no watchdog running takes effect only at the next PREPARING.
     */
    public void setStreamTimeout(int streamTimeout) {
        if (streamTimeout == mStreamTimeout) {
            return;
        }
        mStreamTimeout = streamTimeout;
        updateTimeout();
    }

    private void updateTimeout() {
        if (isWatchDogStarted() && !isTimeoutEnabled()) { // timeout was dropped in runtime!
            mWatchDog.stop();
        } else if (isWatchDogStarted()) { // timeout was changed in runtime!
            // The restart counts the full new timeout from now and ignores time already waited.
            // For example, changing 10000 to 15000 after 4 s waits another 15 s, 19 s in total.
            mWatchDog.stop();
            mWatchDog = new WatchDog(mContext, mPlayerFragment);
            mWatchDog.start(mPlayerFragment.getDataSource(), mStreamTimeout);
        }
    }

    /**
     * Timer bound to one prepare attempt. isStarted just means a Timer exists, and stop cancels
     * that Timer's thread.
     */
    private static class WatchDog {
        private final Context mContext;
        private final VideoPlayerFragment mVideoPlayerFragment;

        private Timer mTimer;
        private DataSource mDataSource;

        public WatchDog(Context context, VideoPlayerFragment videoPlayerFragment) {
            mContext = Preconditions.checkNotNull(context);
            mVideoPlayerFragment = Preconditions.checkNotNull(videoPlayerFragment);
        }

        void start(DataSource dataSource, long time) {
            // A negative delay throws IllegalArgumentException. The outer class only starts a
            // watchdog when the timeout is positive.
            Preconditions.checkArgument(time >= 0);

            if (isStarted()) {
                stop();
            }
            // Without a data source there is nothing to compare later, so no timer is armed and
            // isStarted stays false.
            if (dataSource == null) {
                return;
            }

            mDataSource = dataSource;
            mTimer = new Timer();
            // The timer thread hands the timeout to the main thread, where the player is driven;
            // a watchdog stopped in between reports nothing.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (isStarted()) {
                            onTimeout(true);
                        }
                    });
                }
            }, time);

            // The log timestamps use a 12-hour clock (hh) with no AM/PM marker.
            Log.d(TAG, "Watch dog started at "
                    + new SimpleDateFormat("hh:mm:ss").format(System.currentTimeMillis()));
        }

        void stop() {
            if (!isStarted()) {
                return;
            }
            mTimer.cancel();
            mTimer = null;

            Log.d(TAG, "Watch dog cancelled at "
                    + new SimpleDateFormat("hh:mm:ss").format(System.currentTimeMillis()));
        }

        boolean isStarted() {
            return mTimer != null;
        }

        /**
         * The timeout is reported only while the network is up, so an outage isn't blamed on the
         * stream. It is also reported only while the fragment still holds an equal data source, so
         * a stream switched in the meantime is left playing. With relaunchOnFail false, nothing is
         * reported.
         */
        void onTimeout(boolean relaunchOnFail) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                Log.w(TAG, "Skipping bad stream report due to network unavailability...");
            } else if (!mDataSource.equals(mVideoPlayerFragment.getDataSource())) {
                Log.w(TAG, "Skipping bad stream report because the original data source differs from the current one...");
            } else if (relaunchOnFail) {
                // The error carries the message id, the timed-out source, the selected output
                // route and the player class.
                final PlayerTimeoutException error = new PlayerTimeoutException(
                        R.string.media_error_connection_timed_out, mDataSource,
                        OutputDeviceManager.getInstance().getSelectedRoute(),
                        mVideoPlayerFragment.getPlayerClass());
                mVideoPlayerFragment.stopPlayback();
                mVideoPlayerFragment.setError(error);
            }
        }

    }

}
