/*
 * Collapsed controls layer that shows a watch-timeout reminder and an indicator for remote
 * playback. Unlike the full controls, the reminder manager is always created and started here. The
 * indicator is set from the selected route at construction and then kept current by a MediaRouter
 * callback. The callback is registered in onCreate and removed in onDestroy, so those calls must
 * come in pairs to avoid a leftover callback.
 */
package com.calvezo.player.controller.overlay.layer.controls;

import android.annotation.SuppressLint;
import android.support.v7.media.MediaRouter;
import android.view.View;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.controller.overlay.layer.WatchTimeoutViewManager;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.view.roboto.TextView;

import de.greenrobot.event.EventBus;

@SuppressLint("ViewConstructor")
public final class ControlsLayerViewCollapsed extends LayerView {

    /** Watch timeout support */
    private final WatchTimeoutViewManager mWatchTimeoutViewManager;

    /** Remote routes */
    private final View mRemotePlaybackIndicator;
    private final MediaRouter.Callback mMediaRouterCallback;

    public ControlsLayerViewCollapsed(final VideoPlayerFragment fragment, final EventBus eventBus) {
        super(fragment.getActivity(), eventBus, R.layout.controls_layer_collapsed);

        // The manager is built unconditionally, so the layout is expected to contain the
        // watch_timeout_text view.
        this.mWatchTimeoutViewManager = new WatchTimeoutViewManager(fragment.getActivity(),
                (TextView) findViewById(R.id.watch_timeout_text), eventBus);

        this.mRemotePlaybackIndicator = findViewById(R.id.remote_playback_indicator);
        // Set once here because the callback only reports route changes made after it is
        // registered.
        refreshIconVisibility(OutputDeviceManager.getInstance().getSelectedRoute());

        this.mMediaRouterCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                refreshIconVisibility(route);
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                // Unselecting any route passes null, which hides the indicator.
                refreshIconVisibility(null);
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the reminder with the bus and the callback with the output manager; onDestroy
        // undoes both.
        mWatchTimeoutViewManager.start();
        OutputDeviceManager.getInstance().addCallback(mMediaRouterCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWatchTimeoutViewManager.stop();
        OutputDeviceManager.getInstance().removeCallback(mMediaRouterCallback);
    }

    private void refreshIconVisibility(MediaRouter.RouteInfo route) {
        // Only a route whose playback type is remote shows the indicator; a local route or null
        // hides it.
        if (route != null && route.getPlaybackType() ==
                MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {
            mRemotePlaybackIndicator.setVisibility(View.VISIBLE);
        } else {
            mRemotePlaybackIndicator.setVisibility(View.GONE);
        }
    }
}
