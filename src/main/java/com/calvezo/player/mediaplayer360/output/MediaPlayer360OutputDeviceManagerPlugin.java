/*
 * Adapts 360-degree playback to the output device manager. It advertises a fixed control category,
 * hands out one shared controller, offers no route provider and builds a new player factory on
 * each request. Its supports check is the gate the manager uses when choosing a factory: it
 * accepts only an HLS stream flagged as 360, played on a local route, on a device that reports
 * OpenGL ES version 2 or higher.
 */
package com.calvezo.player.mediaplayer360.output;

import android.content.Context;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.core.factory.PlayerFactory;
import com.calvezo.player.mediaplayer360.factory.MediaPlayer360Factory;
import com.calvezo.player.output.OutputDeviceController;
import com.calvezo.player.output.OutputDeviceManagerPlugin;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.player.util.GlHelper;
import com.calvezo.player.util.StreamUtils;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * Output device manager plugin for the 360 media player.
 */

public class MediaPlayer360OutputDeviceManagerPlugin implements OutputDeviceManagerPlugin {

    /**
     * Created once in the constructor and returned on every call, so a listener or router callback
     * attached to it stays attached across lookups.
     */
    private final OutputDeviceController mOutputDeviceController;
    /**
     * Used by supports to read the OpenGL version from the package manager.
     */
    private final Context mContext;

    public MediaPlayer360OutputDeviceManagerPlugin(Context context) {

        mContext = context;

        mOutputDeviceController = new MediaPlayer360OutputDeviceController();
    }

    @Override
    public String getControlCategory() {
        // The manager builds route selectors from this category, so this plugin's controller
        // callback only hears about routes that declare it.
        return "com.calvezo.CATEGORY_LOCAL_ROUTE";
    }

    @Override
    public PlayerFactory getPlayerFactory(Context context, EventBus eventBus, DataSource dataSource) {
        return new MediaPlayer360Factory(context, eventBus, dataSource);
    }

    @Override
    public OutputDeviceController getOutputDeviceController() {
        return mOutputDeviceController;
    }

    @Override
    public MediaRouteProvider getMediaRouteProvider() {
        // Returning null makes the manager skip provider registration and removal for this plugin.
        return null;
    }

    @Override
    public boolean supports(Context context, DataSource dataSource, MediaRouter.RouteInfo selectedRoute) {

        // Each argument is checked first and throws NullPointerException with its message before
        // any stream or route is read.
        Preconditions.checkNotNull(context, "Specified context may not be null!");
        Preconditions.checkNotNull(dataSource, "Specified data source may not be null!");
        Preconditions.checkNotNull(selectedRoute, "Specified route source may not be null!");

        // checking opengl capabilities and selected route compatibility
        final Stream.StreamProtocol streamProtocol = StreamUtils.getStreamProtocolFromUrl(dataSource.getStream().getUrl());
        // Every condition must hold. For example, a 360 HLS stream on a remote route gives false,
        // and so does a local RTMP stream.
        if (GlHelper.getVersionFromPackageManager(mContext) >= 2 &&
                (selectedRoute.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL &&
                        !streamProtocol.equals(Stream.StreamProtocol.RTMP) && streamProtocol.equals(Stream.StreamProtocol.HLS) &&
                        dataSource.getStream().is360())) {
            return true;
        }

        return false;
    }
}
