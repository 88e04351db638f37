/*
 * Bridges the IMA SDK and a VideoPlayerFragment: IMA drives ad loading and playback through the
 * VideoAdPlayer methods, which open and control the fragment, and polls progress through the
 * content and ad progress getters. The fragment's current data source picks the mode, where an
 * AdDataSource means an ad is loaded and anything else means content. Player state changes reach
 * this adapter as a registered listener and become IMA callbacks only while an ad source is
 * loaded. The constructor registers that listener and destroy removes it, so destroy must be
 * called before the adapter is dropped.
 */
package com.calvezo.ads.video.ima;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.exception.IllegalPlayerStateException;
import com.calvezo.player.source.AdDataSource;
import com.calvezo.player.source.DataSource;
import com.calvezo.util.Log;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple adapter between google ima sdk and PlayerFragment class.
 * It allows to manage player inside ima sdk ad playback.
 */
public class ImaPlayerAdapter implements PlayerEventListener.StateChanged, ContentProgressProvider, VideoAdPlayer {
    private static final String TAG = Log.makeLogTag(ImaPlayerAdapter.class);
    private final VideoPlayerFragment mPlayerFragment;
    /**
     * An ArrayList keeps duplicates, so a callback added twice is notified twice per state change,
     * and one remove drops only one copy.
     */
    private final List<VideoAdPlayerCallback> mCallbacks = new ArrayList<>();

    public ImaPlayerAdapter(VideoPlayerFragment playerFragment) {
        mPlayerFragment = playerFragment;
        // Registered at construction so no state change is missed before IMA adds callbacks.
        mPlayerFragment.addListener(this);
    }

    public void destroy() {
        mPlayerFragment.removeListener(this);
    }

    @Override
    public void loadAd(String url) {
        // Autoplay is off so the ad is only opened here; playAd turns autoplay on when IMA asks to
        // play.
        AdDataSource dataSource = new AdDataSource(url);
        dataSource.setAutoPlay(false);
        mPlayerFragment.open(dataSource);
    }

    @Override
    public void playAd() {
        // Autoplay is set on the ad source as well as calling play, since play below runs only
        // when the fragment is already ready and playable.
        DataSource dataSource = mPlayerFragment.getDataSource();
        if (dataSource instanceof AdDataSource) {
            dataSource.setAutoPlay(true);
        }
        try {
            if (mPlayerFragment.isReady() && mPlayerFragment.canPlay()) {
                mPlayerFragment.play();
            }
        } catch (IllegalPlayerStateException e) {
            // Logged and swallowed, so IMA never sees the exception.
            Log.wtf(TAG, e);
        }
    }

    @Override
    public void resumeAd() {
        // Same path as play; the state listener still reports onResume when the previous state was
        // PAUSED.
        playAd();
    }

    @Override
    public void pauseAd() {
        try {
            // Unlike playAd, pause is skipped unless an ad source is loaded, so IMA cannot pause
            // content.
            if (mPlayerFragment.isReady() && mPlayerFragment.canPause() && isAdDataSource()) {
                mPlayerFragment.pause();
            }
        } catch (IllegalPlayerStateException e) {
            Log.wtf(TAG, e);
        }
    }

    @Override
    public void stopAd() {
        mPlayerFragment.stopPlayback();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        // Content progress is hidden while an ad is loaded and ad progress is hidden otherwise, so
        // IMA only ever sees one timeline.
        return isAdDataSource() ? VideoProgressUpdate.VIDEO_TIME_NOT_READY : getProgress();
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        return !isAdDataSource() ? VideoProgressUpdate.VIDEO_TIME_NOT_READY : getProgress();
    }

    private boolean isAdDataSource() {
        DataSource dataSource = mPlayerFragment.getDataSource();
        return dataSource instanceof AdDataSource;
    }

    private VideoProgressUpdate getProgress() {
        VideoProgressUpdate progress;
        if (mPlayerFragment.isReady() && mPlayerFragment.getPlaybackState().isPrepared()) {
            PlaybackTimeline timeline = mPlayerFragment.getPlaybackTimeline();
            // A zero or negative duration counts as not ready; duration 30000 at position 5000
            // reports (5000, 30000).
            if (timeline.getDuration() <= 0) {
                progress = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            } else {
                progress = new VideoProgressUpdate(timeline.getPosition(), timeline.getDuration());
            }
        } else {
            progress = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        return progress;
    }

    @Override
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        for (VideoAdPlayerCallback callback : mCallbacks) {
            // Checked per callback; state changes during content playback reach no callback.
            if (isAdDataSource()) {
                notifyAdCallback(callback, event);
            }
        }
    }

    /**
     * PLAYING after PAUSED gives onResume and after any other state gives onPlay; states not
     * listed send nothing.
     */
    private static void notifyAdCallback(VideoAdPlayerCallback callback, PlayerEvent.StateChanged event) {
        switch (event.getPlaybackState()) {
            case PLAYING:
                if (event.getPreviousState() == PlaybackState.PAUSED) {
                    callback.onResume();
                } else {
                    callback.onPlay();
                }
                break;
            case PAUSED:
                callback.onPause();
                break;
            case COMPLETED:
                callback.onEnded();
                break;
            case ERROR:
                callback.onError();
                break;
        }
    }
}
