/*
 * Declares one creation method per overlay layer, each returning a LayerView for that layer.
 */
package com.calvezo.player.controller.overlay.factory;

import com.calvezo.player.controller.overlay.layer.LayerView;

public interface LayerFactory {

    LayerView createEmpty();

    LayerView createIdle();

    LayerView createPlayback();

    LayerView createControls();

    LayerView createError();

    LayerView createWaitingForConnection();
}
