package com.calvezo.player.controller.overlay.layer.other;

import android.content.Context;

import com.calvezo.player.R;
import com.calvezo.player.controller.overlay.layer.LayerView;

import de.greenrobot.event.EventBus;

/**
 * Static waiting-for-connection layer with no events of its own.
 */
public final class WaitingForConnectionLayerView extends LayerView {

	/**
	 * Default view constructor.
	 *
	 * @param context context
	 * @param bus     event bus instance
	 */
	public WaitingForConnectionLayerView(Context context, EventBus bus) {
		super(context, bus, R.layout.waiting_for_connection_layer);
	}
}
