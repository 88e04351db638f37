/*
 * Keeps the base factory's layers but replaces the CONTROLS layer with a LiveControlsLayerView
 * built from the shared fragment and event bus.
 */
package com.calvezo.player.controller.overlay.factory;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.controller.overlay.layer.controls.LiveControlsLayerView;

import de.greenrobot.event.EventBus;

/**
 * Live channel layer factory. Creates special controls layer view for live channels.
 *
 */
public class LiveControlsLayerFactory extends BaseLayerFactory {

    public LiveControlsLayerFactory(VideoPlayerFragment fragment,
                                    EventBus eventBus) {
        super(fragment, eventBus);
    }

    @Override
    public LayerView createControls() {
        // Each call builds a separate view instance.
        return new LiveControlsLayerView(getFragment(), getEventBus());
    }
}
