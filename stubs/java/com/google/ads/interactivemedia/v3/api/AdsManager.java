// Stand-in for the IMA SDK's (3.x) com.google.ads.interactivemedia.v3.api.AdsManager: plays one
// VAST ad on the app's VideoAdPlayer and turns the player's callbacks into AdEvents (LOADED,
// CONTENT_PAUSE_REQUESTED, STARTED, PAUSED, RESUMED, COMPLETED or SKIPPED, then
// CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED).
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {

    private final List<AdEvent.AdEventListener> mAdEventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> mAdErrorListeners = new CopyOnWriteArrayList<>();
    private final VideoAdPlayer mPlayer;
    private final String mMediaUrl;
    private final Ad mAd;
    private boolean mStarted;
    private boolean mPlaying;
    private boolean mDone;

    AdsManager(VideoAdPlayer player, String mediaUrl, final boolean skippable) {
        mPlayer = player;
        mMediaUrl = mediaUrl;
        mAd = new Ad() {
            @Override
            public boolean isSkippable() {
                return skippable;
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
        mPlayer.loadAd(mMediaUrl);
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        if (!mStarted && !mDone) {
            mStarted = true;
            fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
            mPlayer.playAd();
        }
    }

    /**
     * Skips the ad when it has started and its VAST allows skipping.
     */
    public void skip() {
        if (mStarted && !mDone && mAd.isSkippable()) {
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
