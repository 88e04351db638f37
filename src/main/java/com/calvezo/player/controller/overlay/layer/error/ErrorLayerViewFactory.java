/*
 * Picks which error layer to build from the currently selected media route. A missing route or one
 * with local playback type gives the plain error layer. A remote route gives the UPnP-not-allowed
 * layer when the data source disallows UPnP, and the remote layer otherwise.
 */
package com.calvezo.player.controller.overlay.layer.error;

import android.support.v7.media.MediaRouter;

import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.source.DataSource;

import de.greenrobot.event.EventBus;

public class ErrorLayerViewFactory {

    private final VideoPlayerFragment mVideoPlayerFragment;
    private final EventBus mEventBus;

    public ErrorLayerViewFactory(VideoPlayerFragment videoPlayerFragment, EventBus eventBus) {
        mVideoPlayerFragment = videoPlayerFragment;
        mEventBus = eventBus;
    }

    public AbstractErrorLayerView create() {
        MediaRouter.RouteInfo selectedRoute = OutputDeviceManager.getInstance().getSelectedRoute();

        // The route is read on each create call, so the choice follows the route selected at that
        // moment.
        if(selectedRoute == null || selectedRoute.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {
            return new ErrorLayerView(mVideoPlayerFragment, mEventBus);
        } else {
            // without a data source the remote error view is used
            DataSource dataSource = mVideoPlayerFragment.getDataSource();
            // Example: on a remote route, a data source whose isUpnpEnabled is false gives
            // ErrorLayerViewUpnpNotAllowed, while the same route with UPnP enabled gives
            // ErrorLayerViewRemote.
            return dataSource != null && !dataSource.isUpnpEnabled() ?
                    new ErrorLayerViewUpnpNotAllowed(mVideoPlayerFragment, mEventBus) :
                    new ErrorLayerViewRemote(mVideoPlayerFragment, mEventBus);
        }
    }

}
