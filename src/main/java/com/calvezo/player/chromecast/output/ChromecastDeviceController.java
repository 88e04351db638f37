/*
 * Manages the link to a Chromecast device, driven by media route changes. Selecting a route builds
 * and connects a Google API client. Once connected, it requests status, posts a
 * ConnectionRestoredEvent and launches the receiver app. A successful launch completes the shared
 * future with the client and registers a custom message channel. Unselecting a route either sends
 * a disconnect message and leaves the app or stops it outright, then posts ReceiverStoppedEvent.
 * The future, the client and the channel are shared state that these callbacks read and replace.
 */
package com.calvezo.player.chromecast.output;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.calvezo.player.chromecast.event.ConnectionEvent;
import com.calvezo.player.chromecast.event.ReceiverEvent;
import com.calvezo.player.exception.RemoteDeviceLostException;
import com.calvezo.player.output.AbstractOutputDeviceController;
import com.calvezo.player.output.OutputDeviceManager;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ChromecastDeviceController extends AbstractOutputDeviceController {
    public static final String RECEIVER_APPLICATION_ID = "YOUR_RECEIVER_APP_ID";
    /**
     * The plugin reports this category and routes are tested against it, so only routes for this
     * receiver app count as Chromecast routes.
     */
    public static final String CONTROL_CATEGORY = CastMediaControlIntent.categoryForRemotePlayback(RECEIVER_APPLICATION_ID);

    private static final String TAG = ChromecastDeviceController.class.getName();

    private final Context mContext;
    private final EventBus mEventBus;

    /**
     * Handed out by getApiClientFuture. It completes with the client after a successful launch,
     * fails with RemoteDeviceLostException on connection or status errors, and is set to null
     * after a successful stop.
     */
    private SettableFuture<GoogleApiClient> mApiClientSettableFuture;
    /**
     * Replaced on every route selection, and set to null when the selected route carries no cast
     * device.
     */
    private GoogleApiClient mApiClient;

    /**
     * Set only after a successful launch; whether it exists decides whether release sends the
     * disconnect message first.
     */
    private CustomChannel mCustomChannel;

    public ChromecastDeviceController(Context context) {
        mContext = context;
        setMediaRouterCallback(new MediaRouterCallback());
        // Events go to the process-wide default bus, not to a bus supplied by the caller.
        mEventBus = EventBus.getDefault();
    }

    /**
     * Launches the receiver app on a connected client; otherwise this does nothing.
     */
    public void launchCastApp() {
        // Does nothing unless the client is connected; onConnected calls this only after its
        // status request has succeeded.
        if (mApiClient != null && mApiClient.isConnected()) {
            // A pending future is reused so earlier holders still get the outcome; a finished one
            // is replaced, because a SettableFuture can complete only once.
            if (mApiClientSettableFuture == null || mApiClientSettableFuture.isDone()) {
                mApiClientSettableFuture = SettableFuture.create();
            }

            // The false flag asks Cast not to relaunch the app if it is already running.
            Cast.CastApi.launchApplication(mApiClient, RECEIVER_APPLICATION_ID, false)
                    .setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
                        @Override
                        public void onResult(Cast.ApplicationConnectionResult result) {
                            Status status = result.getStatus();
                            Log.d(TAG, "Launch receiver application. Status: " + status);

                            // A null status falls through to the success branch.
                            if (status != null && !status.isSuccess()) {
                                if (mApiClientSettableFuture != null) {
                                    Log.e(TAG, "Connection to application failed launchApplication()");

                                    mApiClientSettableFuture.setException(new RemoteDeviceLostException());
                                }
                            } else {
                                if (mApiClientSettableFuture != null) {
                                    // The future completes before the channel is registered, so
                                    // its listeners may run while the channel does not exist yet.
                                    mApiClientSettableFuture.set(mApiClient);
                                    initCustomChannel();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * mCustomChannel is assigned even if registration throws, so a later release will still try to
     * send the disconnect message.
     */
    private void initCustomChannel() {
        mCustomChannel = new CustomChannel();
        try {
            Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
                    mCustomChannel.getNamespace(),
                    mCustomChannel);
        } catch (IOException e) {
            Log.e(TAG, "Exception while creating channel", e);
        }
    }

    /**
     * Runs on route unselection. Both paths end in mStopCallback: leaving after a delivered
     * message, or stopping the app.
     */
    private void releaseCastApp() {
        if (mApiClient != null && mApiClient.isConnected()) {
            if (mCustomChannel == null) {
                // send stop message to the receiver application
                stopCastApp();
            } else {
                // send the special message to the application
                Map<String, String> json = new HashMap<>();
                json.put("type", "disconnect");
                // Produces the JSON text {"type":"disconnect"}.
                String message = new JSONObject(json).toString();

                Cast.CastApi.sendMessage(mApiClient, mCustomChannel.getNamespace(), message)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status.isSuccess()) {
                                // leave the receiver application
                                Cast.CastApi.leaveApplication(mApiClient).setResultCallback(mStopCallback);
                            } else {
                                // An undelivered disconnect message falls back to stopping the
                                // app.
                                stopCastApp();
                            }
                        }
                    });
            }
        }
    }

    /**
     * Like every other step here, it skips silently when the client is missing or disconnected.
     */
    private void stopCastApp() {
        if (mApiClient != null && mApiClient.isConnected()) {
            // send stop message to the receiver application
            Cast.CastApi.stopApplication(mApiClient).setResultCallback(mStopCallback);
        }
    }

    /**
     * After a success, the next launch creates a fresh future. A failure only reports the error;
     * the future and the channel are kept.
     */
    private ResultCallback<Status> mStopCallback = new ResultCallback<Status>() {
        @Override
        public void onResult(Status result) {
            if (result.isSuccess()) {
                mApiClientSettableFuture = null;
                mEventBus.post(new ReceiverEvent.ReceiverStoppedEvent());
            } else {
                onError("Failed to stop cast application!");
            }
        }
    };

    private void initApiClient(MediaRouter.RouteInfo selectedRouteInfo) {
        // A new future is created on every selection, replacing any earlier one, even one still
        // pending.
        mApiClientSettableFuture = SettableFuture.create();

        ApiClientConnectionCallbacks apiClientConnectionCallbacks =
                new ApiClientConnectionCallbacks();
        ApiClientConnectionFailedListener apiClientConnectionFailedListener =
                new ApiClientConnectionFailedListener();

        CastDevice selectedDevice = CastDevice.getFromBundle(selectedRouteInfo.getExtras());
        // A route without a cast device ends the session: the stopped event is posted and the old
        // client is dropped, while the new future stays pending.
        if (selectedDevice == null) {
            mEventBus.post(new ReceiverEvent.ReceiverStoppedEvent());

            if (mApiClient != null && mApiClient.isConnected()) {
                mApiClient.disconnect();
            }
            mApiClient = null;
        } else {
            Log.d(TAG, "Acquiring controller for " + selectedDevice);

            try {
                Cast.CastOptions.Builder apiOptionsBuilder =
                        Cast.CastOptions.builder(selectedDevice, new CastListener());
                apiOptionsBuilder.setVerboseLoggingEnabled(true);

                // initialise API client
                if (mApiClient != null && mApiClient.isConnected()) {
                    // The previous client is disconnected before being replaced, so at most one
                    // client stays connected from here.
                    mApiClient.disconnect();
                }
                mApiClient =
                        new GoogleApiClient.Builder(mContext)
                            .addApi(Cast.API, apiOptionsBuilder.build())
                            .addConnectionCallbacks(apiClientConnectionCallbacks)
                            .addOnConnectionFailedListener(apiClientConnectionFailedListener)
                                .build();
                // connect API client
                mApiClient.connect();
            } catch (IllegalStateException e) {
                // The future is not failed here, so holders keep waiting.
                onError("Failed to initialize Google API client!");
            }
        }
    }

    public ListenableFuture<GoogleApiClient> getApiClientFuture() {
        // Can return null before any route is selected or after a successful stop.
        return mApiClientSettableFuture;
    }

    private class MediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            initApiClient(route);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            releaseCastApp();
        }
    }

    private class ApiClientConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnectionSuspended(int cause) {
            // Only forwards the cause; the future and the client are left unchanged.
            mEventBus.post(new ConnectionEvent.ConnectionSuspendedEvent(cause));
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            if (mApiClient != null) {
                try {
                    // A failed status request fails the future and returns before the restored
                    // event is posted or the app is launched.
                    Cast.CastApi.requestStatus(mApiClient);
                } catch (IOException e) {
                    onError("Error requesting status, IOException!");
                    failApiClientFuture();
                    return;
                } catch (IllegalStateException e) {
                    onError("Error requesting status, IllegalStateException!");
                    failApiClientFuture();
                    return;
                }

                // Posted on every successful connect, including the first one.
                mEventBus.post(new ConnectionEvent.ConnectionRestoredEvent(connectionHint));

                launchCastApp();
            }
        }
    }

    private class ApiClientConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Reports the error and fails the future so anyone waiting on the client is released.
            onError("Connection to application failed!");
            failApiClientFuture();
        }
    }

    private void failApiClientFuture() {
        // Does nothing once the future is null, and SettableFuture ignores completion of an
        // already finished future.
        if (mApiClientSettableFuture != null) {
            mApiClientSettableFuture.setException(new RemoteDeviceLostException());
        }
    }

    private class CastListener extends Cast.Listener {
        @Override
        public void onApplicationDisconnected(int statusCode) {
            // Only APPLICATION_NOT_RUNNING is handled; any other status code is ignored.
            if (statusCode == CastStatusCodes.APPLICATION_NOT_RUNNING) {
                Log.i(TAG, "Application is no longer running, setting default route!");

                OutputDeviceManager outputDeviceManager = OutputDeviceManager.getInstance();
                MediaRouter mediaRouter = outputDeviceManager.getMediaRouter();
                // Selecting the router's default route moves output away from the Chromecast.
                mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
            }
        }
    }

    /**
     * Only identifies the namespace used for outgoing messages; incoming messages are dropped.
     */
    private static class CustomChannel implements Cast.MessageReceivedCallback {
        public String getNamespace() {
            return "urn:x-cast:com.calvezo";
        }

        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            // incoming messages are ignored
        }
    }
}
