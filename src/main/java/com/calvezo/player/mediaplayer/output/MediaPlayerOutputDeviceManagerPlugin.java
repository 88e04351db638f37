/*
 * Ties the flat native player to the local playback route. It reports a fixed control category,
 * builds a MediaPlayerFactory for each data source, hands out the one controller made with the
 * plugin, and offers no route provider. supports decides for each stream whether this plugin takes
 * it.
 */
package com.calvezo.player.mediaplayer.output;

import android.content.Context;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouter;

import com.calvezo.player.core.factory.PlayerFactory;
import com.calvezo.player.mediaplayer.factory.MediaPlayerFactory;
import com.calvezo.player.output.OutputDeviceController;
import com.calvezo.player.output.OutputDeviceManagerPlugin;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream;
import com.calvezo.player.util.StreamUtils;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * Output device manager plugin for the flat media player on the device itself. Added after the
 * 360 plugin, it plays whatever that one leaves.
 */
public class MediaPlayerOutputDeviceManagerPlugin implements OutputDeviceManagerPlugin {

    /**
     * Made once in the constructor and returned on each call, so every caller shares one
     * controller.
     */
    private final OutputDeviceController mOutputDeviceController;

    public MediaPlayerOutputDeviceManagerPlugin(Context context) {
        // The context is only checked, not kept.
        Preconditions.checkNotNull(context, "Specified context may not be null!");

        mOutputDeviceController = new MediaPlayerOutputDeviceController();
    }

    @Override
    public String getControlCategory() {
        return "com.calvezo.CATEGORY_LOCAL_ROUTE";
    }

    @Override
    public PlayerFactory getPlayerFactory(Context context, EventBus eventBus, DataSource dataSource) {
        return new MediaPlayerFactory(context, eventBus, dataSource);
    }

    @Override
    public OutputDeviceController getOutputDeviceController() {
        return mOutputDeviceController;
    }

    @Override
    public MediaRouteProvider getMediaRouteProvider() {
        // the local route needs no provider
        return null;
    }

    @Override
    public boolean supports(Context context, DataSource dataSource, MediaRouter.RouteInfo selectedRoute) {
        Preconditions.checkNotNull(context, "Specified context may not be null!");
        Preconditions.checkNotNull(dataSource, "Specified data source may not be null!");
        // A null argument throws NullPointerException with its message before the stream URL is
        // read.
        Preconditions.checkNotNull(selectedRoute, "Specified route source may not be null!");

        // The native media player takes files, HTTP, RTSP and HLS, but not RTMP.
        final Stream.StreamProtocol streamProtocol = StreamUtils.getStreamProtocolFromUrl(dataSource.getStream().getUrl());
        // Accepted only on a local playback route with a URL whose protocol is known and not RTMP;
        // for example an RTMP URL on the local route gives false, and so does an HTTP URL on a
        // remote route.
        return selectedRoute.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL
                && streamProtocol != Stream.StreamProtocol.RTMP
                && streamProtocol != Stream.StreamProtocol.UNKNOWN;
    }
}
