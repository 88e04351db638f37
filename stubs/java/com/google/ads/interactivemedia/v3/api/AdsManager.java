// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.AdsManager: plays one
// VAST ad on the app's VideoAdPlayer and turns the player's callbacks into AdEvents (LOADED,
// CONTENT_PAUSE_REQUESTED, STARTED, PAUSED, RESUMED, COMPLETED or SKIPPED, then
// CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED). A skippable ad skips only once the player has
// played it up to its VAST skip offset.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A final class with a package-private constructor here, whereas in the IMA SDK AdsManager is an
 * interface that the SDK itself implements and hands out through AdsManagerLoadedEvent.
 */
public final class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {

    private final List<AdEvent.AdEventListener> mAdEventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> mAdErrorListeners = new CopyOnWriteArrayList<>();
    private final VideoAdPlayer mPlayer;
    private final String mMediaUrl;
    private final long mSkipOffsetMs;
    private final Ad mAd;
    private boolean mStarted;
    private boolean mPlaying;
    private boolean mDone;

    /**
     * @param skipOffsetMs how much of the ad plays before it may be skipped; negative: never
     */
    AdsManager(VideoAdPlayer player, String mediaUrl, long skipOffsetMs) {
        mPlayer = player;
        mMediaUrl = mediaUrl;
        mSkipOffsetMs = skipOffsetMs;
        mAd = new Ad() {
            @Override
            public boolean isSkippable() {
                return mSkipOffsetMs >= 0;
            }
        };
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        mAdEventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mAdErrorListeners.add(listener);
    }

    public void init() {
        mPlayer.addCallback(this);
        fire(AdEvent.AdEventType.LOADED);
    }

    /**
     * Asks the app to pause its content first, then loads the ad into the player and plays it.
     */
    public void start() {
        if (!mStarted && !mDone) {
            mStarted = true;
            fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
            mPlayer.loadAd(mMediaUrl);
            mPlayer.playAd();
        }
    }

    /**
     * Skips the ad when it has started, its VAST allows skipping and it has played up to its
     * skip offset.
     */
    public void skip() {
        if (mStarted && !mDone && mAd.isSkippable() && mPlayer.getAdProgress().getCurrentTime() * 1000 >= mSkipOffsetMs) {
            mPlayer.stopAd();
            fire(AdEvent.AdEventType.SKIPPED);
            finish();
        }
    }

    public Ad getCurrentAd() {
        return mDone ? null : mAd;
    }

    public void destroy() {
        if (mStarted && !mDone) {
            mPlayer.stopAd();
        }
        mDone = true;
        mPlayer.removeCallback(this);
        mAdEventListeners.clear();
        mAdErrorListeners.clear();
    }

    private void finish() {
        mDone = true;
        mPlayer.removeCallback(this);
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : mAdEventListeners) {
            listener.onAdEvent(event);
        }
    }

    @Override
    public void onPlay() {
        if (mStarted && !mDone && !mPlaying) {
            mPlaying = true;
            fire(AdEvent.AdEventType.STARTED);
        }
    }

    @Override
    public void onPause() {
        if (mPlaying && !mDone) {
            fire(AdEvent.AdEventType.PAUSED);
        }
    }

    @Override
    public void onResume() {
        if (mPlaying && !mDone) {
            fire(AdEvent.AdEventType.RESUMED);
        }
    }

    @Override
    public void onEnded() {
        if (mStarted && !mDone) {
            fire(AdEvent.AdEventType.COMPLETED);
            finish();
        }
    }

    @Override
    public void onError() {
        if (!mDone) {
            mDone = true;
            mPlayer.removeCallback(this);
            AdErrorEvent event = new AdErrorEvent(new AdError("Ad playback failed: " + mMediaUrl, null));
            for (AdErrorEvent.AdErrorListener listener : mAdErrorListeners) {
                listener.onAdError(event);
            }
        }
    }
}
