package com.calvezo.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.calvezo.player.core.view.PlayerSurfaceView;
import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

import rx.Observable;

/**
 * Native player for ordinary (flat) on-demand streams, drawn on a {@link PlayerSurfaceView}.
 */
public class PlainNativePlayer extends AbstractNativePlayer {

    // no initializer: it is set by initView, which the base constructor calls
    private PlayerSurfaceView mSurfaceView;

    public PlainNativePlayer(EventBus eventBus, Context context) {
        super(eventBus, context);
    }

    @Override
    protected void initView() {
        mSurfaceView = new PlayerSurfaceView(getContext(), getEventBus());
        mSurfaceView.init();
    }

    @Override
    public View getView() {
        return mSurfaceView;
    }

    /**
     * The display is set right after the media player is created, so setup waits for a valid
     * surface first. A wait that completes without a value saw the surface created just before it
     * subscribed, so it goes on as well.
     */
    @Override
    protected Observable<MediaPlayer> getPlayerSetupObservable(final DataSource dataSource) {
        return Observable.defer(mSurfaceView::getSurfaceObservable).firstOrDefault(true)
                .flatMap(ready -> super.getPlayerSetupObservable(dataSource));
    }

    @Override
    protected void setupDisplay() {
        getMediaPlayer().setDisplay(mSurfaceView.getHolder());
        getMediaPlayer().setScreenOnWhilePlaying(true);
    }

    @Override
    protected void releaseDisplay() {
        getMediaPlayer().setDisplay(null);
    }

    @Override
    public boolean canPlay() {
        // Only a paused player resumes; a completed one is opened again instead.
        return getPlaybackState().isPaused();
    }

    @Override
    public void play() {
        if (canPlay()) {
            playInternal();
        }
    }

    @Override
    public void pause() {
        // The native player is gone after an error or completion, so pausing needs a running one.
        if (canPause() && getMediaPlayer() != null) {
            pauseInternal();
        }
    }

    @Override
    public void release() {
        super.release();
        mSurfaceView.destroy();
    }
}
