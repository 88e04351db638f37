/*
 * Casts a DataSource to a Chromecast receiver and mirrors the receiver's state into the base
 * player's playback state. open() builds a MediaInfo, first serving a local file through an
 * embedded Jetty server, and prepareAsync() waits for the device controller's GoogleApiClient
 * future. Then onPrepared() creates and attaches a RemoteMediaPlayer and requests status, and
 * onPlayerAttached() loads the media at the start position and either plays or pauses. Play, pause
 * and seek send commands through the shared mRemotePlayer and mApiClient and react in result
 * callbacks, while receiver status updates are translated in updatePlaybackState. Bus events track
 * connection suspension and reattach or detach the message callbacks. Failures go through onError,
 * which, unless the state is already ERROR, sets ERROR, fires an error event and releases the
 * player.
 */
package com.calvezo.player.chromecast;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvezo.mediaserver.ResourceBase;
import com.calvezo.mediaserver.WebServer;
import com.calvezo.mediaserver.WebServerManager;
import com.calvezo.mediaserver.jetty.JettyWebServer;
import com.calvezo.player.chromecast.event.ConnectionEvent;
import com.calvezo.player.chromecast.event.ConnectionEventListener;
import com.calvezo.player.chromecast.event.ReceiverEvent;
import com.calvezo.player.chromecast.event.ReceiverEventListener;
import com.calvezo.player.chromecast.output.ChromecastDeviceController;
import com.calvezo.player.core.AbstractRemotePlayer;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.exception.RemoteDeviceIllegalStateException;
import com.calvezo.player.exception.RemoteDeviceLostException;
import com.calvezo.player.output.OutputDeviceControllerListener;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Metadata;
import com.calvezo.util.FileUtils;
import com.calvezo.util.Log;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ChromecastPlayer extends AbstractRemotePlayer implements ConnectionEventListener,
                                                                      ReceiverEventListener {
    private static final String TAG = ChromecastPlayer.class.getName();

    /**
     * Bus this player registers on once media is being loaded, to get connection and receiver
     * events; release() unregisters it.
     */
    private final EventBus mEventBus;

    /**
     * Runs the HTTP server that makes a local file reachable by the receiver; release() stops it.
     */
    private final WebServerManager mWebServerManager;

    /**
     * Remote media channel; null until attachMediaPlayer runs and again after detach or release,
     * so every command checks it first. Volatile so a write is visible to whichever thread reads
     * it next.
     */
    private volatile RemoteMediaPlayer mRemotePlayer;
    /**
     * Set only when the controller's client future succeeds with a non-null client; every remote
     * command goes through it.
     */
    private GoogleApiClient mApiClient;

    /**
     * Looked up in prepareAsync; its listener turns a lost connection into onError.
     */
    private ChromecastDeviceController mChromecastDeviceController;

    /**
     * Media description built by setChromecastDataSource; prepareAsync refuses to run while it is
     * null.
     */
    private MediaInfo mChromecastDataSource;

    /**
     * True from a suspension event until the next restore, so repeated suspensions fire only one
     * event and restores without a prior suspension are ignored.
     */
    private boolean mWaitingForReconnect;

    public ChromecastPlayer(Context context, EventBus eventBus) {
        super(context, eventBus);
        mEventBus = EventBus.getDefault();
        mWebServerManager = new WebServerManager();
    }

    /**
     * With no remote channel the call is a lost-device error; before the state is prepared it is
     * only logged and dropped. Otherwise the state becomes BUFFERING at once and turns PLAYING
     * only when the receiver confirms the command; a failed reply becomes a lost-device error.
     */
    @Override
    public void play() {
        if (mRemotePlayer == null) {
            onError(new RemoteDeviceLostException(), "Connection with remote player has been lost!");
        } else {
            PlaybackState state = getPlaybackState();
            if (!state.isPrepared()) {
                // here we should display message, that we are waiting for casting player preparation
                Log.w(TAG, "Cannot play, Chromecast player is not prepared yet.");
            } else {
                setPlaybackState(PlaybackState.BUFFERING);
                mRemotePlayer.play(mApiClient)
                             .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                 @Override
                                 public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                                     if (mediaChannelResult.getStatus().isSuccess()) {
                                         setPlaybackState(PlaybackState.PLAYING);
                                     } else {
                                         onError(new RemoteDeviceLostException(), "Start command failed.");
                                     }
                                 }
                             });
            }
        }
    }

    /**
     * No local state change is made here; a PAUSED state is left to the status listener. A missing
     * channel is silently ignored, unlike in play().
     */
    @Override
    public void pause() {
        if (mRemotePlayer != null) {
            mRemotePlayer.pause(mApiClient)
                         .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                             @Override
                             public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                                 if (!mediaChannelResult.getStatus().isSuccess()) {
                                     onError(new RemoteDeviceLostException(), "Pause command failed.");
                                 }
                             }
                         });
        }
    }

    /**
     * Checks run in this order: seek support, preparation, negative position, completed playback,
     * then channel presence. Example: seekTo(30000) after the video finished stores 30000 as the
     * timeline position and reopens the same data source instead of sending a seek.
     */
    @Override
    public void seekTo(int position) {
        if (!isSeekSupported()) {
            Log.w(TAG, "Cannot seek, it not supported by this player or data source.");
            return;
        }
        Log.d(TAG, "seekTo: " + position);

        if (!getPlaybackState().isPrepared()) {
            // here we should display message, that we are waiting for player preparation
            Log.w(TAG, "Cannot seek, player is not prepared yet.");
        } else if (position < 0) {
            Log.w(TAG, "Cannot seek to wrong position: " + position);
        } else if (getPlaybackState().isCompleted()) {
            Log.w(TAG, "Seek after complete, need re-open video with new position.");
            getPlaybackTimeline().setPosition(position);
            // re-open video with last position
            open(getDataSource());
        } else if (mRemotePlayer == null) {
            onError(new RemoteDeviceLostException(), "Connection with remote renderer has been lost!");
        } else {
            // The pre-seek state is put back as soon as the receiver answers, whether or not the
            // seek succeeded; RESUME_STATE_UNCHANGED keeps the remote play or pause state as it
            // was.
            final PlaybackState previousState = getPlaybackState();
            setPlaybackState(PlaybackState.SEEKING);
            mRemotePlayer.seek(mApiClient, position, RemoteMediaPlayer.RESUME_STATE_UNCHANGED)
                         .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                             @Override
                             public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                 setPlaybackState(previousState);
                             }
                         });
        }
    }

    @Override
    public int getPosition() {
        // Both position and duration fall back to 0 without a channel; the receiver's long
        // millisecond values are narrowed to int.
        return (mRemotePlayer == null) ? 0 : (int) mRemotePlayer.getApproximateStreamPosition();
    }

    @Override
    public int getDuration() {
        return (mRemotePlayer == null) ? 0 : (int) mRemotePlayer.getStreamDuration();
    }

    /**
     * Teardown order matters: the base class first, then the controller listener is removed so no
     * further lost-connection errors arrive. Next come a remote stop (only while playing on a
     * connected client) and clearing the status listener. detachMediaPlayer then removes the
     * message callbacks and drops the channel, the web server stops, the release state is set, and
     * finally the bus registration ends.
     */
    @Override
    public void release() {
        super.release();

        if (mChromecastDeviceController != null) {
            mChromecastDeviceController.removeListener(mChromecastControllerListener);
        }

        if (mRemotePlayer != null) {
            if (getPlaybackState().isPlaying() && mApiClient != null && mApiClient.isConnected()) {
                mRemotePlayer.stop(mApiClient);
            }

            if (mApiClient != null && mApiClient.isConnected()) {
                mRemotePlayer.setOnStatusUpdatedListener(null);
            }
        }

        detachMediaPlayer();

        mWebServerManager.stopServer();

        setPlaybackState(getReleasePlaybackState());

        mRemotePlayer = null;

        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    /**
     * The base class records the data source first; preparation starts only when the media
     * description was built, otherwise onError has already released the player.
     */
    @Override
    public void open(DataSource dataSource) {
        super.open(dataSource);

        if (setChromecastDataSource(dataSource)) {
            prepareAsync();
        }
    }

    /**
     * A local path cannot be fetched by the receiver, so the file is served over HTTP and the URL
     * replaced by the server's URL for it. Returns false only when that server fails to start.
     * Title, creator and art URL are copied into the metadata when non-null; the MIME type is
     * fixed to video/mp4 and the stream marked buffered.
     */
    private boolean setChromecastDataSource(DataSource dataSource) {
        boolean result = true;

        String url = dataSource.getStream().getUrl();
        if (FileUtils.isLocalPath(url)) {
            File dataSourceFile = new File(url);

            mWebServerManager.setServer(getWebServer(getContext(), dataSourceFile));
            if (!mWebServerManager.startServer()) {
                onError(new PlayerException(R.string.media_error_server_died),
                        "Failed to launch WEB server!");
                return false;
            }

            url = mWebServerManager.getResourceUrl(dataSourceFile);
        }

        Metadata metadata = dataSource.getMetadata();

        // TODO: Take care of other format as well
        String mime = "video/mp4";

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);
        String text = metadata.getTitle();
        if (text != null) {
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, text);
        }

        text = metadata.getCreator();
        if (text != null) {
            mediaMetadata.putString(MediaMetadata.KEY_ARTIST, text);
        }

        text = metadata.getArtUrl();
        if (text != null) {
            Uri uri = Uri.parse(text);
            mediaMetadata.addImage(new WebImage(uri));
        }

        mChromecastDataSource = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mime)
                .setMetadata(mediaMetadata)
                .build();

        return result;
    }

    /**
     * The ETag is the quoted hex hash of path, modification time and length joined as one string,
     * so it changes whenever any of them changes. Example: path /a.mp4, lastModified 5 and length
     * 10 hash the string /a.mp4510.
     */
    private WebServer getWebServer(Context context, File file) {
        Map<String, String> extraHeaders = Maps.newHashMap();
        String eTag = "\"" + Integer.toHexString((file.getAbsolutePath() + file.lastModified() + file.length()).hashCode()) + "\"";
        extraHeaders.put("ETag", eTag);

        // Only the cast file is served, not the files beside it.
        ResourceBase resourceBase = new ResourceBase(file.getPath());
        return new JettyWebServer(context, resourceBase, extraHeaders);
    }

    /**
     * Acts only while the state is not ERROR. Because ERROR is set before release(), any error
     * raised during teardown re-enters here and is dropped. An illegal-state error first asks the
     * controller to relaunch the cast app.
     */
    public void onError(PlayerException ex, String log) {
        if (getPlaybackState() != PlaybackState.ERROR) {
            Log.e(TAG, "Chromecast media player error: " + log);
            if (ex instanceof RemoteDeviceIllegalStateException) {
                // relaunch cast app that is not running
                mChromecastDeviceController.launchCastApp();
            }
            setPlaybackState(PlaybackState.ERROR);
            fireEvent(new PlayerEvent.Error(ex));
            release();
        }
    }

    /**
     * Only the first suspension fires an event; repeats while still waiting are logged and
     * ignored.
     */
    @Override
    public void onEventMainThread(ConnectionEvent.ConnectionSuspendedEvent event) {
        if (mWaitingForReconnect) {
            Log.e(TAG, "Already waiting for reconnect, ignoring the call!");
        } else {
            Log.e(TAG, "Connection suspended...");
            fireEvent(new PlayerEvent.ConnectionSuspended());
            mWaitingForReconnect = true;
        }
    }

    /**
     * A restore is acted on only after a suspension. Unless the connection hint says the receiver
     * app stopped, the message callbacks are registered again on the existing channel.
     */
    @Override
    public void onEventMainThread(ConnectionEvent.ConnectionRestoredEvent event) {
        if (mWaitingForReconnect) {
            mWaitingForReconnect = false;

            Log.e(TAG, "Connection restored!");

            fireEvent(new PlayerEvent.ConnectionRestored());

            // reattach media player if the application is still running
            Bundle hint = event.getConnectionHint();
            if (hint != null && hint.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
                Log.d(TAG, "App is no longer running... No need to reattach player.");
            } else {
                reattachMediaPlayer();
            }
        }
    }

    /**
     * Drops the channel. Afterwards play() reports the device lost and pause() does nothing.
     */
    @Override
    public void onEventMainThread(ReceiverEvent.ReceiverStoppedEvent event) {
        detachMediaPlayer();
    }

    /**
     * A controller error ends any pending reconnect wait and becomes a lost-device error, which
     * releases the player.
     */
    private final OutputDeviceControllerListener mChromecastControllerListener = new OutputDeviceControllerListener() {
        @Override
        public void onError(String message) {
            Log.e(TAG, "Connection lost!");
            mWaitingForReconnect = false;
            ChromecastPlayer.this.onError(new RemoteDeviceLostException(), "Connection to remote device lost!");
        }
    };

    /**
     * Needs the media description from setChromecastDataSource; a null one makes Preconditions
     * throw NullPointerException. The controller and its client future must both exist, and the
     * listener is added only after those checks pass. The direct executor runs the callback on the
     * thread that completes the future. Success with a client stores it and continues in
     * onPrepared. A null client or a failure counts as an illegal-state error, so onError
     * relaunches the cast app.
     */
    private void prepareAsync() throws IllegalStateException {
        Preconditions.checkNotNull(mChromecastDataSource, "Data source must not be null!");

        mChromecastDeviceController = OutputDeviceManager.getInstance()
                .getOutputDeviceController(ChromecastDeviceController.class);
        if (mChromecastDeviceController == null) {
            onError(new RemoteDeviceLostException(), "Chromecast controller is not initialized!");
            return;
        }

        ListenableFuture<GoogleApiClient> googleApiClientFuture = mChromecastDeviceController.getApiClientFuture();

        if (googleApiClientFuture == null) {
            onError(new RemoteDeviceLostException(), "Google API client future is not initialized!");
            return;
        }

        mChromecastDeviceController.addListener(mChromecastControllerListener);

        Futures.addCallback(googleApiClientFuture, new FutureCallback<GoogleApiClient>() {
            @Override
            public void onSuccess(GoogleApiClient apiClient) {
                if (apiClient == null) {
                    onError(new RemoteDeviceIllegalStateException(), "Failed to get Google API client!");
                } else {
                    mApiClient = apiClient;
                    onPrepared();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                onError(new RemoteDeviceIllegalStateException(), "Failed to get Google API client!");
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * attachMediaPlayer creates the channel, and a status request then confirms the media channel
     * answers before anything is loaded. On success loading continues in onPlayerAttached, unless
     * the channel was dropped meanwhile, which is only logged.
     */
    private void onPrepared() {
        if (mApiClient == null) {
            onError(new RemoteDeviceLostException(), "Google API client was not initialized!");
        } else {
            attachMediaPlayer();
            if (mApiClient.isConnected() && mRemotePlayer != null) {
                Log.d(TAG, "requesting current media status");
                mRemotePlayer.requestStatus(mApiClient)
                             .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                 @Override
                                 public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                     Status status = result.getStatus();
                                     if (status.isSuccess()) {
                                         if (mRemotePlayer == null) {
                                             Log.e(TAG, "Trying to play media resource with no active media session!");
                                         } else {
                                             onPlayerAttached();
                                         }
                                     } else {
                                         onError(new RemoteDeviceLostException(), "Media channel result failed");
                                     }
                                 }
                             });
            } else {
                onError(new RemoteDeviceLostException(), "Google API client is not connected or remote player hasn't been initialized!");
            }
        }
    }

    /**
     * Registers on the bus at most once, then loads the media without auto-start at the start
     * position, clamped so a negative value such as -1 loads from 0. A successful load passes
     * through PREPARED, which play() requires, then either plays or becomes PAUSED. In the paused
     * case the data source's auto-play flag is set back to true.
     */
    private void onPlayerAttached() {
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        int startPosition = Math.max(getStartPosition(), 0);
        mRemotePlayer.load(mApiClient, mChromecastDataSource, false, startPosition)
                     .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                         @Override
                         public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                             if (result.getStatus().isSuccess()) {
                                 setPlaybackState(PlaybackState.PREPARED);
                                 if (getDataSource().isAutoPlay()) {
                                     play();
                                 } else {
                                     setPlaybackState(PlaybackState.PAUSED);
                                     // restore auto play on pause
                                     getDataSource().setAutoPlay(true);
                                 }
                             } else {
                                 onError(new PlayerException(R.string.media_error_malformed),
                                         "Loading data source failed.");
                             }
                         }
                     });
    }

    /**
     * Does nothing if a channel already exists. The new channel is assigned before the connection
     * check, so on a disconnected client the release inside onError finds and clears it.
     * Registering the channel for its namespace's messages is what carries commands and replies;
     * the status listener then forwards every update.
     */
    private void attachMediaPlayer() {
        if (mRemotePlayer == null) {
            mRemotePlayer = new RemoteMediaPlayer();
            if (!mApiClient.isConnected()) {
                onError(new RemoteDeviceLostException(), "Google API client is not connected!");
            } else {
                try {
                    com.google.android.gms.cast.Cast.CastApi.setMessageReceivedCallbacks(
                            mApiClient,
                            mRemotePlayer.getNamespace(),
                            mRemotePlayer);
                } catch (IOException e) {
                    onError(new RemoteDeviceLostException(), "Exception while launching application attachMediaPlayer()");
                    return;
                }

                mRemotePlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
                    @Override
                    public void onStatusUpdated() {
                        if (mRemotePlayer != null) {
                            updatePlaybackState(mRemotePlayer.getMediaStatus());
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps the receiver's player state onto PlaybackState and ignores a null status. IDLE is
     * resolved by its idle reason, UNKNOWN becomes ERROR, and any other value leaves the state
     * untouched.
     */
    private void updatePlaybackState(final MediaStatus mediaStatus) {
        // handle state changes and send notifications to the base class
        if (mediaStatus != null) {
            int playbackState = mediaStatus.getPlayerState();
            switch (playbackState) {
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    setPlaybackState(PlaybackState.BUFFERING);
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    setPlaybackState(PlaybackState.PLAYING);
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    setPlaybackState(PlaybackState.PAUSED);
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    processIdleReason(mediaStatus);
                    break;
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                    setPlaybackState(PlaybackState.ERROR);
                default:
                    break;
            }
        }
    }

    /**
     * FINISHED completes playback and NONE becomes IDLE. An ERROR counts only when the receiver's
     * content id equals this data source's stream URL, so an error about other media is ignored.
     * INTERRUPTED and unlisted reasons change nothing.
     */
    private void processIdleReason(MediaStatus mediaStatus) {
        switch (mediaStatus.getIdleReason()) {
            case MediaStatus.IDLE_REASON_FINISHED:
                makeCompletedState();
                break;
            case MediaStatus.IDLE_REASON_NONE:
                setPlaybackState(PlaybackState.IDLE);
                break;
            case MediaStatus.IDLE_REASON_ERROR:
                String contentUrlA = mediaStatus.getMediaInfo().getContentId();
                String contentUrlB = getDataSource().getStream().getUrl();
                if (TextUtils.equals(contentUrlA, contentUrlB)) {
                    setPlaybackState(PlaybackState.ERROR);
                }
                break;
            case MediaStatus.IDLE_REASON_INTERRUPTED:
            default:
                break;
        }
    }

    /**
     * Registers the message callbacks again, only when both the channel and the client exist; a
     * failure is a lost-device error.
     */
    private void reattachMediaPlayer() {
        if (mRemotePlayer != null && mApiClient != null) {
            try {
                com.google.android.gms.cast.Cast.CastApi.setMessageReceivedCallbacks(
                        mApiClient,
                        mRemotePlayer.getNamespace(),
                        mRemotePlayer);
            } catch (IOException e) {
                onError(new RemoteDeviceLostException(), "Exception while launching application reattachMediaPlayer()");
            }
        }
    }

    /**
     * Unregisters the namespace callbacks when both channel and client exist, then clears the
     * channel in every case, even when unregistering failed.
     */
    private void detachMediaPlayer() {
        if (mRemotePlayer != null && mApiClient != null) {
            try {
                com.google.android.gms.cast.Cast.CastApi.removeMessageReceivedCallbacks(
                        mApiClient,
                        mRemotePlayer.getNamespace());
            } catch (IOException e) {
                onError(new RemoteDeviceLostException(), "Exception while launching application detachMediaPlayer()");
            }
        }
        mRemotePlayer = null;
    }

}
