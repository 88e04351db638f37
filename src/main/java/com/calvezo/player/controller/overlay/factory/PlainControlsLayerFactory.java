/*
 * Keeps every base layer and changes only CONTROLS, which becomes a PlainControlsLayerView instead
 * of the empty view used by BaseLayerFactory.
 */
package com.calvezo.player.controller.overlay.factory;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.controller.overlay.layer.controls.PlainControlsLayerView;

import de.greenrobot.event.EventBus;

/**
 * A factory that creates plain controls layer.
 *
 */
public class PlainControlsLayerFactory extends BaseLayerFactory {

    public PlainControlsLayerFactory(VideoPlayerFragment fragment,
                                     EventBus eventBus) {
        super(fragment, eventBus);
    }

    @Override
    public LayerView createControls() {
        return new PlainControlsLayerView(getFragment(), getEventBus());
    }
}
