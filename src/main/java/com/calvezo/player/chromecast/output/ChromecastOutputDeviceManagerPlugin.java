/*
 * Plugs Chromecast output into the output device manager. It supplies the control category, a
 * player factory, and one device controller created at construction. It also decides whether a
 * data source can play on a given route. No custom route provider is offered.
 */
package com.calvezo.player.chromecast.output;

import android.content.Context;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.chromecast.factory.ChromecastPlayerFactory;
import com.calvezo.player.core.factory.PlayerFactory;
import com.calvezo.player.output.AbstractOutputDeviceController;
import com.calvezo.player.output.OutputDeviceController;
import com.calvezo.player.output.OutputDeviceManagerPlugin;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.player.util.StreamUtils;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public class ChromecastOutputDeviceManagerPlugin implements OutputDeviceManagerPlugin {
    private final AbstractOutputDeviceController mOutputDeviceController;

    public ChromecastOutputDeviceManagerPlugin(Context context) {
        Preconditions.checkNotNull(context, "Specified context may not be null!");

        // Built once per plugin and returned on every getOutputDeviceController call, so all
        // callers share one controller and its connection state.
        mOutputDeviceController = new ChromecastDeviceController(context);
    }

    @Override
    public String getControlCategory() {
        return ChromecastDeviceController.CONTROL_CATEGORY;
    }

    @Override
    public PlayerFactory getPlayerFactory(Context context,
                                          EventBus eventBus,
                                          DataSource dataSource) {
        // A new factory is created on each call, using the caller's context, bus and data source.
        return new ChromecastPlayerFactory(context, eventBus, dataSource);
    }

    @Override
    public OutputDeviceController getOutputDeviceController() {
        return mOutputDeviceController;
    }

    @Override
    public MediaRouteProvider getMediaRouteProvider() {
        // no custom route provider needed
        return null;
    }

    @Override
    public boolean supports(Context context, DataSource dataSource, MediaRouter.RouteInfo route) {
        Preconditions.checkNotNull(context, "Specified context may not be null!");
        Preconditions.checkNotNull(dataSource, "Specified data source may not be null!");
        Preconditions.checkNotNull(route, "Specified route source may not be null!");

        // The protocol is derived from the stream URL alone.
        Stream.StreamProtocol streamProtocol =
                StreamUtils.getStreamProtocolFromUrl(dataSource.getStream().getUrl());

        // A stream whose URL resolves to RTMP or RTSP is rejected whatever the route. Any other
        // protocol is accepted only on a route that supports this receiver's control category.
        return !streamProtocol.equals(Stream.StreamProtocol.RTMP) &&
               !streamProtocol.equals(Stream.StreamProtocol.RTSP) &&
                route.supportsControlCategory(getControlCategory());
    }
}
