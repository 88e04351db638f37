/*
 * Overrides every layer except the empty one with a collapsed variant, each built from the shared
 * fragment and bus. The PLAYBACK and CONTROLS layers both get a ControlsLayerViewCollapsed, so in
 * collapsed mode those two layers show the same kind of view.
 */
package com.calvezo.player.controller.overlay.factory;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.controller.overlay.layer.controls.ControlsLayerViewCollapsed;
import com.calvezo.player.controller.overlay.layer.error.ErrorLayerViewCollapsed;
import com.calvezo.player.controller.overlay.layer.idle.IdleLayerViewCollapsed;
import com.calvezo.player.controller.overlay.layer.other.WaitingForConnectionLayerViewCollapsed;

import de.greenrobot.event.EventBus;

/**
 * Collapsed mode layer factory. Creates collapsed player layers.
 *
 */
public class CollapsedModeLayerFactory extends BaseLayerFactory {

    public CollapsedModeLayerFactory(VideoPlayerFragment fragment,
                                     EventBus eventBus) {
        super(fragment, eventBus);
    }

    @Override
    public LayerView createPlayback() {
        // Playback gets the same collapsed controls view as CONTROLS, as a separate instance.
        return new ControlsLayerViewCollapsed(getFragment(), getEventBus());
    }

    @Override
    public LayerView createControls() {
        return new ControlsLayerViewCollapsed(getFragment(), getEventBus());
    }

    @Override
    public LayerView createError() {
        return new ErrorLayerViewCollapsed(getFragment(), getEventBus());
    }

    @Override
    public LayerView createIdle() {
        return new IdleLayerViewCollapsed(getFragment(), getEventBus());

    }

    @Override
    public LayerView createWaitingForConnection() {
        // Unlike the other collapsed views, this one takes the activity as its context instead of
        // the fragment.
        return new WaitingForConnectionLayerViewCollapsed(getFragment().getActivity(), getEventBus());
    }
}
