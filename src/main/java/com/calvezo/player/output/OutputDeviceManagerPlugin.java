package com.calvezo.player.output;

import android.content.Context;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.core.factory.PlayerFactory;
import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

/**
 * Output device manager plugin provides an abstraction layer between specific output device controller driver
 * implementation and output device manager.
 * <p/>
 * <p/>It is a mediator which provides an easy way for a {@link OutputDeviceManager} to get
 * all required components by just communicating with one specific interface, hiding implementation details.
 * Currently it is a unified interface of different media routes taken from a Media Router and all
 * available players.
 *
 */
public interface OutputDeviceManagerPlugin {

    String getControlCategory();

    MediaRouteProvider getMediaRouteProvider();

    OutputDeviceController getOutputDeviceController();

    PlayerFactory getPlayerFactory(Context context, EventBus eventBus, DataSource dataSource);

    boolean supports(Context context, DataSource dataSource, MediaRouter.RouteInfo selectedRoute);
}
