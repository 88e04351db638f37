/*
 * Drives the player overlay as a set of layers, one active at a time, held by an OverlayLayout.
 * Player, controller and overlay events arrive through onEventMainThread handlers, and each asks
 * LayerPicker for a target layer based on the event, the current layer or the fragment's playback
 * state. A null answer leaves the overlay as it is. Every real change goes through setLayer, which
 * posts LayerChanged on the bus and recomputes system bar visibility through SystemUiHider.
 * LayerViewProvider is kept up to date with the data source and collapsed state, and it calls back
 * through onViewProviderStateChanged, where every layer view is rebuilt.
 */
package com.calvezo.player.controller.overlay;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.event.ControllerEvent;
import com.calvezo.player.controller.event.ControllerEventListener;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.controller.overlay.event.OverlayControllerEventListener;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.controller.overlay.view.OverlayLayout;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.core.view.PlayerView;
import com.calvezo.player.util.SystemUiHider;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * An overlay controller represents overlay view layers and switches between them depending on
 * player state. Basically overlay layers are like UI state transitions. Overlay controller is
 * controlled by external player events.
 */
public class OverlayController
        extends AbstractOverlayController<OverlayLayout>
        implements ControllerEventListener.HoverEnter,
                   ControllerEventListener.HoverMove,
                   ControllerEventListener.Tap,
                   LayerViewProvider.OnStateChangedListener,
                   OverlayControllerEventListener.Close,
                   OverlayControllerEventListener.FullscreenChanged,
                   OverlayControllerEventListener.IsPreviewChanged,
                   PlayerEventListener.Close,
                   PlayerEventListener.ConnectionChanged,
                   PlayerEventListener.DataSourceChanged,
                   PlayerEventListener.Error,
                   PlayerEventListener.Initializing,
                   PlayerEventListener.Open,
                   PlayerEventListener.StateChanged,
                   PlayerEventListener.TranslationChanged {

    private final VideoPlayerFragment mFragment;

    /**
     * Receives the current data source (null after Close) and the collapsed and translating flags
     * from player events, and builds the view for each layer.
     */
    private final LayerViewProvider mLayerViewProvider;

    /**
     * Maps a player event, a current layer or a playback state to a target layer; null means stay
     * on the current layer.
     */
    private final LayerPicker mLayerPicker;

    private final SystemUiHider mSystemUiHider;

    /**
     * Only stored and exposed here; nothing in this class reads it.
     */
    private boolean mScrubbing;

    /**
     * Back and collapse buttons are mutually exclusive: each setter clears the other flag, even
     * when it is passed false.
     */
    private boolean mCollapseButtonEnabled;

    private boolean mBackButtonEnabled;

    public OverlayController(VideoPlayerFragment fragment,
                             PlayerView playerView,
                             EventBus eventBus) {
        super(new OverlayLayout(fragment.getActivity()), fragment.getContext(), playerView, eventBus);

        mFragment = Preconditions.checkNotNull(fragment);

        mLayerViewProvider = new LayerViewProvider(fragment, eventBus, this /* listener */);
        mLayerViewProvider.setDataSource(fragment.getDataSource());
        mLayerPicker = new LayerPicker(mFragment);

        // Set directly on the view rather than through setLayer, so the initial IDLE layer posts
        // no LayerChanged and leaves system UI untouched.
        getView().setActiveLayer(Layer.IDLE, false /* animate */);

        mSystemUiHider = SystemUiHider.getInstance(fragment.getActivity(), playerView);
        mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(boolean visible) {
                // The overlay moves on from PLAYBACK, as a tap would, only when the system bars
                // reappear during fullscreen playback.
                if (visible && getLayer() == Layer.PLAYBACK && getPlayerView().isFullscreen()) {
                    switchLayerByControllerEvent(true /* animated */);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // The layout is created in the constructor and owned here, so it is destroyed here too.
        getView().destroy();
    }

    /**
     * Reset overlay layout state.
     */
    public void reset() {
        // Going through setLayer means LayerChanged is posted only if the layer was not already
        // IDLE.
        setLayer(Layer.IDLE, false /* animated */);
    }

    /**
     * Set active layer.
     * @param layer layer to set
     * @param animationEnabled true if overlay state change animation enabled
     */
    private void setLayer(Layer layer, boolean animationEnabled) {
        // The view is always given the layer, but listeners are notified only on an actual change;
        // a PLAYBACK -> PLAYBACK call posts nothing.
        Layer oldLayer = getLayer();
        getView().setActiveLayer(layer, animationEnabled);
        if (oldLayer != layer) {
            Log.d(OverlayController.class.getName(), "Layer switched: " + oldLayer + " -> " + layer);
            onLayerChanged(layer);
        }
    }

    public void setBackButtonEnabled(boolean enabled) {
        mBackButtonEnabled = enabled;
        mCollapseButtonEnabled = false;
    }

    public boolean isBackButtonEnabled() {
        return mBackButtonEnabled;
    }

    public void setScrubbing(boolean scrubbing) {
        mScrubbing = scrubbing;
    }

    public boolean isScrubbing() {
        return mScrubbing;
    }

    public void setCollapseButtonEnabled(boolean enabled) {
        mCollapseButtonEnabled = enabled;
        mBackButtonEnabled = false;
    }

    public boolean isCollapseButtonEnabled() {
        return mCollapseButtonEnabled;
    }

    /**
     * Called after overlay layout was changed.
     * @param layer active layer
     */
    protected void onLayerChanged(Layer layer) {
        // Bus listeners learn of the new layer before the system UI is updated for it.
        getEventBus().post(new OverlayControllerEvent.LayerChanged(layer));
        updateSystemUi();
    }

    public Layer getLayer() {
        return getView().getActiveLayer();
    }

    /**
     * Create all layer views.
     */
    private void createLayerViews() {
        // Every Layer constant gets a fresh view from the provider, which is then installed in the
        // layout.
        for (Layer layer : Layer.values()) {
            LayerView layerView = mLayerViewProvider.create(layer);
            getView().setLayer(layer, layerView);
        }
    }

    @Override
    public void onViewProviderStateChanged() {
        createLayerViews();
        // Re-posts the fragment's current timeline so subscribers receive it again after the
        // rebuild. This is skipped while the player is collapsed or has no timeline.
        if (!mFragment.isCollapsed() && mFragment.getPlaybackTimeline() != null) {
            getEventBus().post(new PlayerEvent.TimelineChanged(mFragment.getPlaybackTimeline()));
        }
    }

    // player events

    @Override
    public void onEventMainThread(PlayerEvent.Open event) {
        mLayerViewProvider.setDataSource(event.getDataSource());
    }

    @Override
    public void onEventMainThread(PlayerEvent.Close event) {
        // The provider drops the closed source first; the layer is then picked from the Close
        // event itself.
        mLayerViewProvider.setDataSource(null);
        switchLayerByPlayerEvent(event);
    }

    @Override
    public void onEventMainThread(PlayerEvent.DataSourceChanged event) {
        mLayerViewProvider.setDataSource(event.getDataSource());
    }

    @Override
    public void onEventMainThread(PlayerEvent.TranslationChanged event) {
        mLayerViewProvider.setCollapsed(event.isCollapsed(), event.isTranslating());
        // When an expand finishes (not collapsed, not translating) while PLAYBACK is active, the
        // overlay moves on from PLAYBACK with animation, as a tap would.
        if (!event.isCollapsed() && !event.isTranslating() && getLayer() == Layer.PLAYBACK) {
            switchLayerByControllerEvent(true /* animated */);
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
        switchLayerByPlayerEvent(event);
    }

    @Override
    public void onEventMainThread(PlayerEvent.ConnectionSuspended event) {
        switchLayerByPlayerEvent(event);
    }

    @Override
    public void onEventMainThread(PlayerEvent.ConnectionRestored event) {
        switchLayerByPlayerEvent(event);
    }

    @Override
    public void onEventMainThread(PlayerEvent.Initializing event) {
        switchLayerByPlayerEvent(event);
    }

    /**
     * Switch layer by player event to the appropriate one.
     * @param event player event
     */
    private void switchLayerByPlayerEvent(PlayerEvent event) {
        // Layer switches driven by player events are never animated.
        Layer targetLayer = mLayerPicker.pick(event);
        if (targetLayer != null) {
            setLayer(targetLayer, false /* animated */);
        }
    }

    // controller events

    @Override
    public void onEventMainThread(ControllerEvent.Tap event) {
        switchLayerByControllerEvent(true /* animated */);
    }

    @Override
    public void onEventMainThread(ControllerEvent.HoverEnter event) {
        showControls();
    }

    @Override
    public void onEventMainThread(ControllerEvent.HoverMove event) {
        showControls();
    }

    // overlay controller events

    @Override
    public void onEventMainThread(OverlayControllerEvent.Close event) {
        switchLayerByControllerEvent(true /* animated */);
    }

    /**
     * Switch layer by controller event to the appropriate one.
     *
     * @param animationEnabled true if overlay state change animation enabled
     */
    private void switchLayerByControllerEvent(boolean animationEnabled) {
        Layer layer = getLayer();
        // The target depends only on the current layer, so the same call serves taps, close
        // clicks, hovers, fullscreen and preview changes.
        Layer targetLayer = mLayerPicker.pick(layer);
        if (targetLayer != null) {
            setLayer(targetLayer, animationEnabled);
        }
    }

    /**
     * Show controls layer.
     */
    private void showControls() {
        // Hovering does nothing while CONTROLS is already shown; on any other layer it switches
        // without animation.
        if (getLayer() != Layer.CONTROLS) {
            switchLayerByControllerEvent(false /* animated */);
        }
    }

    @Override
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        // The player's state now, not the event's: a change posted from a worker thread may arrive
        // after a later one delivered at once on the main thread.
        Layer targetLayer = mLayerPicker.pick(mFragment.getPlaybackState());
        // Because isActiveLayer counts CONTROLS as satisfying PLAYBACK, a state change that picks
        // PLAYBACK while the controls are shown leaves the controls visible.
        if (targetLayer != null && !isActiveLayer(targetLayer)) {
            setLayer(targetLayer, false /* animated */);
        }
    }

    private boolean isActiveLayer(Layer layer) {
        Layer activeLayer = getLayer();
        // CONTROLS counts as active for a PLAYBACK query; otherwise only an exact match counts,
        // and a null active layer never matches.
        return activeLayer != null &&
                (layer == Layer.PLAYBACK && activeLayer == Layer.CONTROLS || activeLayer == layer);
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.FullscreenChanged event) {
        // Entering fullscreen with the controls visible moves on from CONTROLS first, so
        // updateSystemUi below sees the new layer.
        if (event.isFullscreen() && getLayer() == Layer.CONTROLS) {
            switchLayerByControllerEvent(false /* animated */);
        }
        mSystemUiHider.setFitsSystemWindows(getPlayerView().getOverlayHolder(), event.isFullscreen());
        updateSystemUi();
        // The action bar is hidden in fullscreen and shown otherwise.
        setActionBarVisible(!event.isFullscreen());
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.IsPreviewChanged event) {
        switchLayerByControllerEvent(false /* animated */);
    }

    /**
     * Switch system UI visibility depends on active layer.
     */
    private void updateSystemUi() {
        // Outside fullscreen the system bars always show. In fullscreen, PLAYBACK and EMPTY hide
        // them, and CONTROLS shows them only once playback is COMPLETED, otherwise leaving them as
        // they are. Any other layer shows them.
        if (!getPlayerView().isFullscreen()) {
            mSystemUiHider.show();
        } else {
            Layer layer = getLayer();
            if (layer == Layer.CONTROLS) {
                if (mFragment.getPlaybackState() == PlaybackState.COMPLETED) {
                    mSystemUiHider.show();
                }
            } else {
                if (layer == Layer.PLAYBACK || layer == Layer.EMPTY) {
                    mSystemUiHider.hide();
                } else {
                    mSystemUiHider.show();
                }
            }
        }
    }

    private void setActionBarVisible(boolean visible) {
        Activity activity = mFragment.getActivity();
        // Only an AppCompatActivity with a support action bar is affected; any other host activity
        // is left alone.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity actionBarActivity = (AppCompatActivity) activity;
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            if (actionBar != null) {
                if (visible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }
}
