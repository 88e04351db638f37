/*
 * Builds DLNA players: each createPlayer call returns a new DlnaPlayer wrapped in a ThreadPlayer,
 * both using the factory's context and event bus. The DataSource is only handed to the superclass.
 */
package com.calvezo.player.dlna.factory;

import android.content.Context;

import com.calvezo.player.core.Player;
import com.calvezo.player.core.ThreadPlayer;
import com.calvezo.player.core.factory.AbstractPlayerFactory;
import com.calvezo.player.dlna.DlnaPlayer;
import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

public class DlnaPlayerFactory extends AbstractPlayerFactory {
	public DlnaPlayerFactory(Context context, EventBus eventBus, DataSource source) {
		super(context, eventBus, source);
	}

	@Override
	public Player createPlayer() {
		return new ThreadPlayer(new DlnaPlayer(getContext(), getEventBus()), getEventBus());
	}
}
