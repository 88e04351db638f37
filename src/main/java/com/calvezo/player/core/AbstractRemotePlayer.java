/*
 * Base for players that render on a remote device. Play and pause availability come purely from
 * the playback state, and the local view is a lazily created surface view. Every state change
 * request also updates the release state, and TranslationChanged events toggle the renderer name
 * shown on that view.
 */
package com.calvezo.player.core;

import android.content.Context;
import android.view.View;

import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.core.view.RemotePlayerSurfaceView;

import de.greenrobot.event.EventBus;

public abstract class AbstractRemotePlayer extends AbstractPlayer implements PlayerEventListener.TranslationChanged {

    private RemotePlayerSurfaceView mPlayerSurfaceView;

    public AbstractRemotePlayer(Context context, EventBus eventBus) {
        super(context, eventBus);
    }

    @Override
    public boolean canPlay() {
        return getPlaybackState().isPaused();
    }

    @Override
    public boolean canPause() {
        PlaybackState playbackState = getPlaybackState();
        // Buffering and seeking count as pausable, so a pause is accepted while the remote side is
        // still loading.
        return playbackState.isPlaying() || playbackState.isBuffering() || playbackState.isSeeking();
    }

    @Override
    public View getView() {
        // Created on first request and reused afterwards; translation events before that are
        // ignored.
        if (mPlayerSurfaceView == null) {
            mPlayerSurfaceView = new RemotePlayerSurfaceView(getContext());
        }
        return mPlayerSurfaceView;
    }

    @Override
    public int getBufferedPercent() {
        return 0;
    }

    @Override
    protected boolean isStreamSupported() {
        return true;
    }

    @Override
    protected void setPlaybackState(PlaybackState state) {
        super.setPlaybackState(state);
        // The release state is updated from the requested state even if the selector refused the
        // change.
        updateReleasePlaybackState(state);
    }

    @Override
    public void onEventMainThread(PlayerEvent.TranslationChanged event) {
        if (mPlayerSurfaceView != null) {
            // The name shows only when the view is neither collapsed nor translating; either flag
            // being true hides it.
            boolean isRendererNameVisible = !event.isCollapsed() && !event.isTranslating();
            mPlayerSurfaceView.refreshRendererNameVisibility(isRendererNameVisible);
        }
    }

    /**
     * PREPARING resets the release state to IDLE and ERROR records ERROR. Other states leave the
     * last value, so after ERROR then PAUSED it stays ERROR until PREPARING is requested.
     */
    private void updateReleasePlaybackState(PlaybackState state) {
        switch (state) {
            case PREPARING:
                setReleasePlaybackState(PlaybackState.IDLE);
                break;
            case ERROR:
                setReleasePlaybackState(PlaybackState.ERROR);
                break;
            default:
                break;
        }
    }
}
