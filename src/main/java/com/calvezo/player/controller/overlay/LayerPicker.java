/*
 * Chooses the overlay layer to show for a new playback state, for the layer currently shown, or
 * for a player event. The constructor fills a LayerCorrespondence table once. Each pick wraps its
 * argument in the matching condition, adds the current remote-route or ad-source flag, and returns
 * the table's answer, which is null when nothing matches.
 */
package com.calvezo.player.controller.overlay;

import android.support.annotation.NonNull;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.source.AdDataSource;
import com.calvezo.player.source.DataSource;
import com.google.common.base.Preconditions;

class LayerPicker {

    private final VideoPlayerFragment mVideoPlayerFragment;
    private final LayerCorrespondence mLayerCorrespondence;

    public LayerPicker(@NonNull VideoPlayerFragment fragment) {
        Preconditions.checkNotNull(fragment, "Video player fragment may not be null!");
        mVideoPlayerFragment = fragment;
        // Double-brace initialization: an anonymous subclass whose instance initializer calls put.
        mLayerCorrespondence = new LayerCorrespondence(fragment) {{
            put(new PlaybackStateCondition(PlaybackState.PREPARING), Layer.EMPTY);
            put(new PlaybackStateCondition(PlaybackState.PLAYING), Layer.CONTROLS);
            put(new PlaybackStateCondition(PlaybackState.PAUSED), Layer.CONTROLS);
            put(new PlaybackStateCondition(PlaybackState.COMPLETED), Layer.CONTROLS);
            // When PLAYBACK is shown, the toggle goes to CONTROLS for normal content but stays on
            // PLAYBACK during an ad.
            put(new ControlsToggleCondition(Layer.PLAYBACK, false), Layer.CONTROLS);
            put(new ControlsToggleCondition(Layer.PLAYBACK, true), Layer.PLAYBACK);
            // This entry has no ad flag, so CONTROLS toggles back to PLAYBACK for any source.
            put(new ControlsToggleCondition(Layer.CONTROLS), Layer.PLAYBACK);
            put(new PlayerEventCondition(PlayerEvent.Close.class), Layer.IDLE);
            put(new PlayerEventCondition(PlayerEvent.Error.class), Layer.ERROR);
            put(new PlayerEventCondition(PlayerEvent.ConnectionSuspended.class), Layer.WAITING_FOR_CONNECTION);
            put(new PlayerEventCondition(PlayerEvent.ConnectionRestored.class), Layer.CONTROLS);
            put(new PlayerEventCondition(PlayerEvent.Initializing.class), Layer.EMPTY);
        }};
    }

    Layer pick(PlaybackState playbackState) {
        // Every stored state entry has a null remote flag, so it matches whichever value isRemote
        // gives; a state missing from the table, such as an error state, yields null.
        return mLayerCorrespondence.get(new LayerCorrespondence.PlaybackStateCondition(playbackState, isRemote()));
    }

    Layer pick(Layer layer) {
        return mLayerCorrespondence.get(new LayerCorrespondence.ControlsToggleCondition(layer, isAd()));
    }

    Layer pick(PlayerEvent event) {
        // Uses the event's runtime class, so only the exact event types registered above map to a
        // layer.
        return mLayerCorrespondence.get(new LayerCorrespondence.PlayerEventCondition(event.getClass()));
    }

    private boolean isAd() {
        DataSource dataSource = mVideoPlayerFragment.getDataSource();
        return dataSource != null && dataSource instanceof AdDataSource;
    }

    private boolean isRemote() {
        OutputDeviceManager outputDeviceManager = OutputDeviceManager.getInstance();
        MediaRouter.RouteInfo selectedRoute = outputDeviceManager.getSelectedRoute();
        return selectedRoute != null && selectedRoute.getPlaybackType() ==
            MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE;
    }

}
