/*
 * Player plugin that keeps the stream-load timeout matched to the connection and reports stream
 * timeouts as "streamTimeout" events. onAttach registers it on the default EventBus and fetches
 * the player's StreamAvailabilityController; each network change or session init then sets the
 * controller's timeout again, choosing the Wi-Fi or the 3G value from the API's PlayerTimeout.
 * When a player error carries a PlayerTimeoutException, handle collects stream, player, content
 * and route details into a parameter map and passes it to EventLog.sendEvent. onDetach unregisters
 * from the bus, so it pairs with onAttach.
 */
package com.calvezo.app.eventlog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;

import com.calvezo.app.api.API;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.event.NetworkEvent;
import com.calvezo.app.event.NetworkEventListener;
import com.calvezo.app.model.PlayerTimeout;
import com.calvezo.player.ListenerPlayerPlugin;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.StreamAvailabilityController;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.exception.PlayerTimeoutException;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.DataSourceIdentity;
import com.calvezo.player.source.Metadata;
import com.calvezo.player.source.Stream;
import com.google.common.base.Joiner;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PlayerMonitoringPlugin extends ListenerPlayerPlugin
        implements ApiEventListener.SessionInit, NetworkEventListener.NetworkStateChanged,
        PlayerEventListener.Error {
    private ConnectivityManager mConnectivityManager;
    private StreamAvailabilityController mController;
    private Context mContext;

    @Override
    public void onAttach(VideoPlayerFragment player) {
        super.onAttach(player);
        EventBus.getDefault().register(this);
        // The activity serves as the context for the connectivity service here and for
        // EventLog.sendEvent later.
        mContext = player.getActivity();
        mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mController = player.getController(StreamAvailabilityController.class);
        mController.setStreamTimeout(getCurrentTimeout());
    }

    @Override
    public void onEventMainThread(NetworkEvent.NetworkStateChanged event) {
        mController.setStreamTimeout(getCurrentTimeout());
    }

    @Override
    public void onEventMainThread(ApiEvent.SessionInit event) {
        mController.setStreamTimeout(getCurrentTimeout());
    }

    @Override
    public void onEventMainThread(PlayerEvent.Error event) {
        PlayerException exception = event.getException();
        // Every other kind of player error is ignored.
        if (exception instanceof PlayerTimeoutException) {
            handle((PlayerTimeoutException) exception);
        }
    }

    private void handle(PlayerTimeoutException exception) {
        // A fresh mutable map, since sendEvent also adds its own device and session entries into
        // it.
        final Map<EventLogModel.EventParam, String> params = new HashMap<>();
        final DataSource dataSource = exception.getDataSource();
        final DataSourceIdentity identity = dataSource.getIdentity();

        // Each helper adds only the entries whose values are present, so the map may lack any of
        // NAME, QUALITY, STREAM_URL, PLAYER_IMPL or RENDERER_MODEL.
        handleDataSource(params, dataSource);
        setPlayerImpl(params, exception);
        // The content id is stored as text through String.valueOf.
        params.put(EventLogModel.EventParam.CONTENT_ID, String.valueOf(identity.getContentId()));
        params.put(EventLogModel.EventParam.CONTENT_TYPE, identity.getContentType());
        handleMediaRoute(params, exception.getRouteInfo());
        EventLog.sendEvent(mContext, "streamTimeout", params);
    }

    private void handleDataSource(Map<EventLogModel.EventParam, String> params, DataSource dataSource) {
        if (dataSource != null) {
            Stream stream = dataSource.getStream();
            Metadata metadata = dataSource.getMetadata();

            // A null or empty title leaves NAME out.
            if (metadata != null && !TextUtils.isEmpty(metadata.getTitle())) {
                params.put(EventLogModel.EventParam.NAME, dataSource.getMetadata().getTitle());
            }

            handleStream(params, stream);
        }
    }

    private void handleStream(Map<EventLogModel.EventParam, String> params,
                                           Stream stream) {
        if (stream != null) {
            final Stream.StreamQuality quality = stream.getQuality();
            if (quality != null) {
                params.put(EventLogModel.EventParam.QUALITY, quality.toString());
            }
            final String streamUrl = stream.getUrl();
            if (!TextUtils.isEmpty(streamUrl)) {
                params.put(EventLogModel.EventParam.STREAM_URL, streamUrl);
            }
        }
    }

    private void setPlayerImpl(Map<EventLogModel.EventParam, String> params, PlayerTimeoutException exception) {
        if (exception.getPlayerClass() != null) {
            // Stores the fully qualified class name of the player that timed out.
            params.put(EventLogModel.EventParam.PLAYER_IMPL, exception.getPlayerClass().getName());
        }
    }

    private void handleMediaRoute(Map<EventLogModel.EventParam, String> params,
                                  MediaRouter.RouteInfo route) {
        // Routes with local playback add nothing; only non-local routes can add RENDERER_MODEL.
        if (route != null && route.getPlaybackType() != MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {
            Bundle extras = route.getExtras();
            if (extras != null) {
                final String[] strRendererModel = new String[2];
                if (extras.containsKey("com.calvezo.player.output.MANUFACTURER")) {
                    strRendererModel[0] = extras.getString("com.calvezo.player.output.MANUFACTURER");
                }
                if (extras.containsKey("com.calvezo.player.output.MODEL_NUMBER")) {
                    strRendererModel[1] = extras.getString("com.calvezo.player.output.MODEL_NUMBER");
                }
                // skipNulls drops a missing part: manufacturer "Foo" with model number "42" gives
                // "Foo 42", a manufacturer alone gives "Foo", and neither gives "", which is not
                // stored.
                String rendererModel = Joiner.on(" ").skipNulls().join(strRendererModel);
                if (!rendererModel.isEmpty()) {
                    params.put(EventLogModel.EventParam.RENDERER_MODEL, rendererModel);
                }
            }
        }
    }

    private int getCurrentTimeout() {
        PlayerTimeout playerTimeout = API.getInstance().getPlayerTimeout();
        // A fast link picks the Wi-Fi timeout; a connected mobile network and no network at all
        // both pick the 3G timeout.
        return isConnectedFast()
                ? playerTimeout.getLoadTimeoutWifi()
                : playerTimeout.getLoadTimeout3g();
    }

    private boolean isConnectedFast() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() &&
                isConnectionFast(info.getType(), info.getSubtype());
    }

    /**
     * Only Wi-Fi and Ethernet count as fast; subType is not consulted, so every mobile subtype
     * counts as slow.
     */
    public static boolean isConnectionFast(int type, int subType) {
        //noinspection deprecation
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
    }

    @Override
    public void onDetach(VideoPlayerFragment player) {
        super.onDetach(player);
        EventBus.getDefault().unregister(this);
    }
}
