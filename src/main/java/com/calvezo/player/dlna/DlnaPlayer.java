/*
 * Plays a data source on a UPnP renderer. open turns the source into a video item, serving a local
 * file through an embedded Jetty server. It then waits for the DLNA controller's control point
 * future before attaching a remote player and entering PREPARED. play, pause and seekTo become
 * renderer commands whose failures all end in onError. onError, onCompletion and release share one
 * teardown: the controller listener is removed, the state updater stopped, the web server stopped
 * and the wake and Wi-Fi locks released. mControlPointFuture is compared by identity so callbacks
 * from a released or replaced preparation are dropped.
 */
package com.calvezo.player.dlna;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.calvezo.mediaserver.ResourceBase;
import com.calvezo.mediaserver.WebServer;
import com.calvezo.mediaserver.WebServerManager;
import com.calvezo.mediaserver.jetty.JettyWebServer;
import com.calvezo.player.core.AbstractRemotePlayer;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.dlna.controller.main.Dlna;
import com.calvezo.player.dlna.controller.renderer.RemotePlayerUpnp;
import com.calvezo.player.dlna.model.config.DlnaConfig;
import com.calvezo.player.dlna.model.device.UpnpDevice;
import com.calvezo.player.dlna.model.didl.ResExt;
import com.calvezo.player.dlna.model.didl.VideoItemBuilder;
import com.calvezo.player.dlna.model.renderer.RendererCommandCallback;
import com.calvezo.player.dlna.output.DlnaDeviceController;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.exception.RemoteDeviceLostException;
import com.calvezo.player.output.OutputDeviceControllerListener;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Metadata;
import com.calvezo.player.util.PlayerUtils;
import com.calvezo.util.FileUtils;
import com.calvezo.util.Log;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.util.Map;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.support.model.item.Item;

/**
 * Registers itself as the remote player's completion and error listener in attachRemotePlayer;
 * release detaches both so a torn-down renderer cannot call back.
 */
public class DlnaPlayer extends AbstractRemotePlayer implements RemotePlayerUpnp.OnCompletionListener,
        RemotePlayerUpnp.OnErrorListener {
    private static final String TAG = Log.makeLogTag(DlnaPlayer.class);

    /**
     * Added to the device controller in prepareAsync and removed in release; it turns a
     * controller-reported error into a lost-device error.
     */
    private final OutputDeviceControllerListener mDlnaControllerListener;
    /**
     * Shared by pause and seekTo: success does nothing, and any failure goes to onError, which
     * releases the player.
     */
    private final DlnaCommandCallback mDlnaCommandCallback;
    private final WebServerManager mWebServerManager;

    /**
     * Both locks are set non-reference-counted in initLocks, so one release frees them however
     * often acquire ran.
     */
    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiLock;

    private DlnaDeviceController mDlnaDeviceController;

    private UpnpDevice mDevice;
    private RemotePlayerUpnp mRemotePlayer;
    private Item mDlnaDataSource;
    /**
     * Identity token for the current preparation; release sets it to null and each prepareAsync
     * replaces it.
     */
    private ListenableFuture<ControlPoint> mControlPointFuture;
    // Whether the renderer holds the item: a player opened paused has not loaded it yet.
    private boolean mItemLoaded;

    public DlnaPlayer(Context context, EventBus eventBus) {
        super(context, eventBus);
        initLocks();

        mDlnaCommandCallback = new DlnaCommandCallback();

        mDlnaControllerListener = new OutputDeviceControllerListener() {
            @Override
            public void onError(String device) {
                DlnaPlayer.this.onError(new RemoteDeviceLostException(), "Connection with remote renderer has been lost!");
            }
        };

        mWebServerManager = new WebServerManager();
    }

    /**
     * Builds a new remote player only when there is none or the renderer changed; the same device
     * keeps its player. If creation fails, mDevice is already updated but mRemotePlayer stays
     * null, so the next attach retries and play meanwhile reports a lost connection.
     */
    private void attachRemotePlayer(ControlPoint controlPoint) {
        UpnpDevice device = mDlnaDeviceController.getRenderer();
        if (device == null) {
            if (mDevice != null) {
                Log.i(TAG, "Current renderer has been removed.");
                mDevice = null;
            }
        } else {
            if (mDevice == null || mRemotePlayer == null || !mDevice.equals(device)) {
                mDevice = device;
                mRemotePlayer = Dlna.getInstance().getFactory()
                        .createRemotePlayer(controlPoint, mDevice, getPlaybackStateSelector());
                if (mRemotePlayer == null) {
                    Log.e(TAG, "Fail to create renderer command and/or state.");
                    return;
                }
                mRemotePlayer.setOnCompletionListener(this);
                mRemotePlayer.setOnErrorListener(this);
            }

            // Runs on every attach, including when an existing player is reused.
            if (mRemotePlayer != null) {
                mRemotePlayer.startStateUpdater();
            }
        }
    }

    @Override
    public void open(DataSource source) {
        super.open(source);
        // False only after the web server failed to start and onError has already run, so
        // preparation is skipped.
        if (setDlnaDataSource(source)) {
            prepareAsync();
        }
    }

    private void prepareAsync() {
        Preconditions.checkNotNull(mDlnaDataSource, "Data source must not be null!");
        // Locks are taken before any failure check; every failure path below goes through onError,
        // whose release frees them again.
        setLocks(true);

        mDlnaDeviceController = OutputDeviceManager.getInstance().getOutputDeviceController(DlnaDeviceController.class);
        if (mDlnaDeviceController == null) {
            onError(new PlayerException(R.string.media_error_timed_out), "DLNA controller is not connected!");
            return;
        }

        final ListenableFuture<ControlPoint> future = mDlnaDeviceController.getControlPointFuture();
        if (future == null) {
            onError(new RemoteDeviceLostException(), "Control point is not initialized!");
            return;
        }

        mDlnaDeviceController.addListener(mDlnaControllerListener);
        mControlPointFuture = future;
        // With the direct executor, the callback runs on the thread that completes the future, or
        // at once on this thread if the future is already done.
        Futures.addCallback(future, new FutureCallback<ControlPoint>() {
            @Override
            public void onSuccess(ControlPoint controlPoint) {
                // A release or a newer prepareAsync has replaced the token, so this result belongs
                // to a stale preparation and is ignored.
                if (future != mControlPointFuture) {
                    return;
                }
                if (controlPoint == null) {
                    onError(new RemoteDeviceLostException(), "Failed to init a control point!");
                } else {
                    onPrepared(controlPoint);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (future != mControlPointFuture) {
                    return;
                }
                onError(new RemoteDeviceLostException(), "Failed to init a control point!");
            }
        }, MoreExecutors.directExecutor());
    }

    @Override
    public void play() {
        if (mRemotePlayer == null) {
            onError(new RemoteDeviceLostException(), "Connection with remote renderer has been lost!");
            return;
        }

        // Captured before the switch to BUFFERING so the resume decision below sees the state from
        // before this call.
        final PlaybackState state = getPlaybackState();
        if (!state.isPrepared()) {
            Log.w(TAG, "Cannot play, DLNA player is not prepared yet.");
            return;
        }

        setPlaybackState(PlaybackState.BUFFERING);
        // Autoplay off in onPrepared leaves PAUSED with mItemLoaded false, so the item is loaded.
        // After a successful play then pause, mItemLoaded is true and start resumes without
        // reloading.
        final boolean resume = state.isPaused() && mItemLoaded;
        RendererCommandCallback<Void> callback = new DlnaCommandCallback() {
            @Override
            public void onSuccess(Void aVoid) {
                mItemLoaded = true;
                final int position = getStartPosition();
                // The start offset is applied only after a fresh load; a resume keeps the
                // renderer's own position, and a negative offset means no seek.
                if (!resume && (position >= 0)) {
                    Log.i(TAG, "Playing from offset: " + PlayerUtils.toTime(position));
                    seekTo(position);
                }
            }
        };
        // A paused player whose item the renderer holds only resumes; any other prepared state
        // loads the item onto the renderer from scratch.
        if (resume) {
            mRemotePlayer.start().setResultCallback(callback);
        } else {
            mRemotePlayer.load(mDlnaDataSource).setResultCallback(callback);
        }
    }

    @Override
    public void pause() {
        // Ignored silently unless playing; the state check comes before the null check, so a
        // paused player with no renderer reports nothing.
        if (getPlaybackState().isPlaying()) {
            if (mRemotePlayer == null) {
                onError(new RemoteDeviceLostException(), "Connection with remote renderer has been lost!");
            } else {
                mRemotePlayer.pause().setResultCallback(mDlnaCommandCallback);
            }
        }
    }

    @Override
    public void seekTo(int msec) {
        if (!isSeekSupported()) {
            Log.w(TAG, "Cannot seek, it not supported by this player or data source.");
            return;
        }
        Log.d(TAG, "seekTo: " + msec);
        // Checks run in order: not prepared, then negative position, then completed, then missing
        // renderer. A completed player with no renderer therefore reopens instead of failing.
        if (!getPlaybackState().isPrepared()) {
            Log.w(TAG, "Cannot seek, player is not prepared yet.");
        } else if (msec < 0) {
            Log.w(TAG, "Cannot seek to wrong position: " + msec);
        } else if (getPlaybackState().isCompleted()) {
            // Completion ran release, so the renderer is gone. The position is stored on the
            // timeline and the same source is reopened so preparation runs again.
            Log.w(TAG, "Seek after complete, need re-open video with new position.");
            getPlaybackTimeline().setPosition(msec);
            open(getDataSource());
        } else if (mRemotePlayer == null) {
            onError(new RemoteDeviceLostException(), "Connection with remote renderer has been lost!");
        } else {
            mRemotePlayer.seek(msec).setResultCallback(mDlnaCommandCallback);
        }
    }

    @Override
    public int getPosition() {
        // -1 before a renderer is attached and after release.
        return (mRemotePlayer != null) ? mRemotePlayer.getPosition() : -1;
    }

    @Override
    public void release() {
        super.release();
        // Cleared first so a control point future that completes during or after teardown is
        // ignored by its callback.
        mControlPointFuture = null;
        if (mDlnaDeviceController != null) {
            mDlnaDeviceController.removeListener(mDlnaControllerListener);
        }
        if (mRemotePlayer != null) {
            // Stop is sent only while playing; a paused or buffering renderer keeps its item.
            if (getPlaybackState().isPlaying()) {
                mRemotePlayer.stop();
            }
            mRemotePlayer.setOnCompletionListener(null);
            mRemotePlayer.setOnErrorListener(null);
            mRemotePlayer.stopStateUpdater();
        }
        mWebServerManager.stopServer();
        setLocks(false);
        // Set after teardown; mRemotePlayer is cleared last, after which play, pause and seekTo
        // report a lost connection.
        setPlaybackState(getReleasePlaybackState());
        mRemotePlayer = null;
    }

    /**
     * Builds mDlnaDataSource from the stream URL and metadata. A local path is served over HTTP as
     * a private URI; any other URL is passed to the renderer as a public URI.
     */
    private boolean setDlnaDataSource(DataSource source) {
        final String url = source.getStream().getUrl();
        final long size;
        final String id;
        final String itemUrl;
        final ResExt.UriType uriType;

        // if file isn't remote setup local MS for acceptable device control
        if (FileUtils.isLocalPath(url)) {
            final File file = new File(url);
            mWebServerManager.setServer(getWebServer(getContext(), file));
            if (!mWebServerManager.startServer()) {
                onError(new PlayerException(R.string.media_error_server_died), "Failed to launch WEB server!");
                return false;
            }
            // File.length gives 0 for a missing file, so the size is not checked here.
            size = new File(url).length();
            id = url;
            itemUrl = mWebServerManager.getResourceUrl(file);
            uriType = ResExt.UriType.PRIVATE;
        } else {
            // remote url
            size = Long.MAX_VALUE;
            // Every remote item shares this fixed id; a local item uses its path as id.
            id = "url";
            itemUrl = url;
            uriType = ResExt.UriType.PUBLIC;
        }

        final Metadata meta = source.getMetadata();
        String art = meta.getArtUrl();
        // A missing or malformed art URL leaves the item without art.
        URI artUri = null;
        if (art != null) {
            try {
                artUri = URI.create(art);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Ignoring malformed art URL: " + art);
            }
        }

        // All items use the default protocol info, the same value sent as the contentFeatures
        // header by the local server.
        mDlnaDataSource = new VideoItemBuilder(id, itemUrl, size, DlnaConfig.ProtocolInfo.DEFAULT_PROTOCOL_INFO)
                .setTitle(meta.getTitle())
                .setCreator(meta.getCreator())
                .setArtUri(artUri)
                .setUriType(uriType)
                .create();

        return true;
    }

    // -----------------------------------------------------
    // Getting Metadata
    // -----------------------------------------------------

    @Override
    public int getDuration() {
        return (mRemotePlayer != null) ? mRemotePlayer.getDuration() : -1;
    }

    // -----------------------------------------------------
    // onPrepared / onError
    // -----------------------------------------------------

    @Override
    public void onError(PlayerException exception, String message) {
        // ERROR is set before release, so an onError raised during teardown returns here without
        // firing a second event.
        if (getPlaybackState() != PlaybackState.ERROR) {
            Log.e(TAG, "DLNA media player error: " + message);
            setPlaybackState(PlaybackState.ERROR);
            fireEvent(new PlayerEvent.Error(exception));
            release();
        }
    }

    /**
     * PREPARED is set before play so play's prepared check passes. Autoplay is then forced back to
     * true, so a later reopen, such as a seek after completion, starts playing on its own.
     */
    private void onPrepared(ControlPoint controlPoint) {
        attachRemotePlayer(controlPoint);
        setPlaybackState(PlaybackState.PREPARED);
        // autoplay
        if (getDataSource().isAutoPlay()) {
            play();
        } else {
            setPlaybackState(PlaybackState.PAUSED);
        }
        getDataSource().setAutoPlay(true);
    }

    private WebServer getWebServer(Context context, File file) {
        // extra headers for client
        Map<String, String> extraHeaders = Maps.newHashMap();
        // The tag is the quoted hex hash of path, modification time and length joined as one
        // string, so it changes when the file is replaced or rewritten.
        String eTag = "\"" + Integer.toHexString((file.getAbsolutePath() + file.lastModified() + file.length()).hashCode()) + "\"";
        extraHeaders.put("ETag", eTag);
        extraHeaders.put("transferMode.dlna.org", "Streaming");
        // Sent on every response so the renderer sees the same protocol info as in the item's
        // resource.
        extraHeaders.put("contentFeatures.dlna.org", DlnaConfig.ProtocolInfo.DEFAULT_PROTOCOL_INFO.toString());
        // resource base: the file alone, so the files beside it are not served
        ResourceBase resourceBase = new ResourceBase(file.getPath());
        // web server
        return new JettyWebServer(context, resourceBase, extraHeaders);
    }

    private void initLocks() {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off, and the full Wi-Fi lock
        // keeps the radio awake while the renderer streams.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MediaPlayerDlnaWakeLock");
        mWakeLock.setReferenceCounted(false);

        WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "MediaPlayerDlnaWifiLock");
        mWifiLock.setReferenceCounted(false);
    }

    /**
     * isHeld guards make repeated enable or disable calls harmless, and null checks cover locks
     * that were never created.
     */
    private void setLocks(boolean enabled) {
        if (enabled) {
            if ((mWakeLock != null) && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
                Log.d(TAG, "Wake lock acquired.");
            }
            if ((mWifiLock != null) && !mWifiLock.isHeld()) {
                mWifiLock.acquire();
                Log.d(TAG, "Wifi lock acquired.");
            }
        } else {
            if ((mWakeLock != null) && mWakeLock.isHeld()) {
                mWakeLock.release();
                Log.d(TAG, "Wake lock released.");
            }
            if ((mWifiLock != null) && mWifiLock.isHeld()) {
                mWifiLock.release();
                Log.d(TAG, "Wifi lock realeased.");
            }
        }
    }

    @Override
    public void onCompletion() {
        // Completion is handled once. release runs first and makeCompletedState after it, so the
        // final state is COMPLETED rather than the state release sets.
        if (getPlaybackState() != PlaybackState.COMPLETED) {
            release();
            makeCompletedState();
        }
    }

    /**
     * Default renderer callback; play subclasses it inline to mark the item loaded and apply the
     * start offset, keeping this failure handling.
     */
    private class DlnaCommandCallback implements RendererCommandCallback<Void> {
        @Override
        public void onSuccess(Void aVoid) {}

        @Override
        public void onFailure(Throwable t) {
            onError(new PlayerException(R.string.media_error_malformed), "Connection with remote renderer has been lost!");
        }
    }

}
