/*
 * Maps lookup conditions to the Layer to show; put fills the table and get queries it. Each get
 * first recomputes the priority of every Layer from the fragment's playback state, its data source
 * and the selected media route. Conditions serve as hash keys: each subclass hashes on one field
 * and compares an optional Boolean with ternaryEquals. As a result, a key with a null flag equals
 * entries holding either true or false.
 */
package com.calvezo.player.controller.overlay;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.source.AdDataSource;
import com.google.common.collect.Maps;

import java.util.HashMap;

// this class is needed for making the procedural logic little more declarative
class LayerCorrespondence {

    /**
     * Lookups depend on the Condition subclasses' hashCode and equals, and get returns null when
     * no key matches.
     */
    private final HashMap<Condition, Layer> mConditionLayerHashMap = Maps.newHashMap();
    private final VideoPlayerFragment mVideoPlayerFragment;

    LayerCorrespondence(@NonNull VideoPlayerFragment videoPlayerFragment) {
        super();
        mVideoPlayerFragment = videoPlayerFragment;
    }

    void put(Condition condition, Layer layer) {
        mConditionLayerHashMap.put(condition, layer);
    }

    Layer get(Condition condition) {
        // The map result does not depend on priorities; this call refreshes them so the returned
        // layer's getPriority reflects the current state.
        updateLayersPriorities();
        return mConditionLayerHashMap.get(condition);
    }

    boolean containsKey(Condition condition) {
        return mConditionLayerHashMap.containsKey(condition);
    }

    private void updateLayersPriorities() {
        for(Layer currentLayer : Layer.values()){
            updateLayerPriority(currentLayer);
        }
    }

    private void updateLayerPriority(Layer layer) {
        boolean isRemotePlayerPlayback = false;
        OutputDeviceManager  manager = OutputDeviceManager.getInstance();
        MediaRouter.RouteInfo selectedRoute = manager.getSelectedRoute();
        // Remote playback counts only when the selected route plays remotely, the fragment is
        // playing and it is not a preview; with no selected route it stays false.
        if (selectedRoute != null
                && selectedRoute.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {
            isRemotePlayerPlayback = mVideoPlayerFragment.getPlaybackState().isPlaying() &&
                !mVideoPlayerFragment.isPreview();
        }
        switch (layer) {
            case ERROR:
            case CONTROLS:
                boolean isCompleted = mVideoPlayerFragment.getPlaybackState().isCompleted();
                boolean isError = mVideoPlayerFragment.getPlaybackState().isError();
                // For example, a completed local playback gives HIGH, while a paused local stream
                // with no error gives NORMAL.
                layer.setPriority(isRemotePlayerPlayback || isCompleted ||
                    isError ? Layer.PRIORITY_HIGH : Layer.PRIORITY_NORMAL);
                break;
            case PLAYBACK:
                boolean isAd = mVideoPlayerFragment.getDataSource() instanceof AdDataSource;
                // PLAYBACK is HIGH only while the current data source is an AdDataSource.
                layer.setPriority(!isAd ? Layer.PRIORITY_NORMAL : Layer.PRIORITY_HIGH);
                break;
            case WAITING_FOR_CONNECTION:
                layer.setPriority(!isRemotePlayerPlayback ?
                    Layer.PRIORITY_NORMAL : Layer.PRIORITY_HIGH);
                break;
            default:
                layer.setPriority(Layer.PRIORITY_NORMAL);
                break;
        }
    }

    static abstract class Condition {

        // a null value on either side matches anything
        public boolean ternaryEquals(Boolean left, Boolean right) {
            // For example, a stored null against a lookup of true is equal, but true against false
            // is not.
            return left == null || right == null || left.equals(right);
        }

        /**
         * Hashing only the non-Boolean field keeps keys that differ just in the optional flag in
         * the same bucket, which the null-matching equality relies on.
         */
        @Override
        public abstract int hashCode();

        @Override
        public abstract boolean equals(Object obj);

    }

    static final class PlaybackStateCondition extends Condition {

        private final PlaybackState mPlaybackState;
        private final Boolean mRemote;

        PlaybackStateCondition(PlaybackState state) {
            this(state, null);
        }

        PlaybackStateCondition(PlaybackState state, Boolean remote) {
            mPlaybackState = state;
            mRemote = remote;
        }

        @Override
        public int hashCode() {
            // Hashes the state alone, so a stored PLAYING with a null flag is found by a lookup
            // for PLAYING with true or false.
            return mPlaybackState.hashCode();
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof PlaybackStateCondition) {
                PlaybackStateCondition condition = (PlaybackStateCondition) object;
                // States are compared by reference, so keys must use the same state instances, as
                // the constants do.
                return condition.mPlaybackState == mPlaybackState &&
                        ternaryEquals(condition.mRemote, mRemote);
            }
            return false;
        }

    }

    static final class ControlsToggleCondition extends Condition {

        private final Layer mLayer;
        private final Boolean mAdDataSource;

        ControlsToggleCondition(@NonNull Layer layer, @Nullable Boolean adDataSource) {
            mLayer = layer;
            mAdDataSource = adDataSource;
        }

        ControlsToggleCondition(Layer layer) {
            this(layer, null);
        }

        @Override
        public int hashCode() {
            return mLayer.hashCode();
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof ControlsToggleCondition) {
                ControlsToggleCondition condition = (ControlsToggleCondition) object;
                // For example, a stored (CONTROLS, null) equals a lookup of (CONTROLS, true),
                // while (PLAYBACK, false) does not equal (PLAYBACK, true).
                return condition.mLayer == mLayer && ternaryEquals(condition.mAdDataSource, mAdDataSource);
            }
            return false;
        }

    }

    static final class PlayerEventCondition extends Condition {

        private final Class<? extends PlayerEvent> mPlayerEvent;

        PlayerEventCondition(Class<? extends PlayerEvent> event) {
            mPlayerEvent = event;
        }

        @Override
        public int hashCode() {
            return mPlayerEvent.hashCode();
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof PlayerEventCondition) {
                PlayerEventCondition condition = (PlayerEventCondition) object;
                // Only the exact event class matches; a subclass of a mapped event finds no entry.
                return condition.mPlayerEvent.equals(mPlayerEvent);
            }
            return false;
        }

    }

}
