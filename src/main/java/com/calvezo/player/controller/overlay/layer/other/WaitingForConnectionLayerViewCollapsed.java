/*
 * Compact waiting-for-connection layer built on the collapsed error layout, with its text swapped
 * for the waiting message.
 */
package com.calvezo.player.controller.overlay.layer.other;

import android.content.Context;

import com.calvezo.player.R;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.view.roboto.TextView;

import de.greenrobot.event.EventBus;

public final class WaitingForConnectionLayerViewCollapsed extends LayerView {

    /**
     * Default view constructor.
     *
     * @param context context
     * @param bus event bus instance
     */
    public WaitingForConnectionLayerViewCollapsed(Context context, EventBus bus) {
        super(context, bus, R.layout.error_layer_collapsed);

        // The error layout's own text is replaced here, so this layer reads as waiting rather than
        // as an error.
        TextView message = (TextView) findViewById(R.id.error_text);
        message.setText(R.string.waiting_for_connection);
    }
}
