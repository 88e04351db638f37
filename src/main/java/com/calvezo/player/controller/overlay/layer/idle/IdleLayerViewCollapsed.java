/*
 * Compact idle layer with the same timeout-message behaviour as the full one, bound to the
 * idle_layer_collapsed layout and its message TextView.
 */
package com.calvezo.player.controller.overlay.layer.idle;

import android.annotation.SuppressLint;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class IdleLayerViewCollapsed extends AbstractIdleLayerView {

    public IdleLayerViewCollapsed(VideoPlayerFragment fragment, EventBus bus) {
        super(fragment, bus, R.layout.idle_layer_collapsed, R.id.message);
    }

}
