// Stand-in for a cast receiver on the network and for the media route provider Google Play
// services publishes it with. It keeps in memory what a receiver keeps: the running application,
// the messages sent to it, and the media session (media, position, player state, volume).
package com.google.android.gms.cast;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.media.MediaRouteDescriptor;
import android.support.v7.media.MediaRouteDiscoveryRequest;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderDescriptor;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInReceiver {

    private static final int VOLUME_MAX = 20;

    private static volatile StandInReceiver sInstance;

    private final CastDevice mDevice = new CastDevice("cast-stand-in", "Cast receiver");
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<GoogleApiClient, Map<String, Cast.MessageReceivedCallback>> mClients = new HashMap<>();
    private final Map<GoogleApiClient, Cast.Listener> mListeners = new HashMap<>();
    private final Map<String, String> mMessages = new HashMap<>();
    private String mRunningAppId;
    private MediaInfo mMedia;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    private long mPosition;
    private long mSince;
    private int mVolume = VOLUME_MAX;

    private StandInReceiver() {
    }

    /**
     * Each media router (one per application) gets a fresh receiver and its route provider.
     */
    public static MediaRouteProvider createRouteProvider(Context context) {
        sInstance = new StandInReceiver();
        return new RouteProvider(context, sInstance);
    }

    /**
     * Connects a client whose cast options name this receiver's device.
     */
    public static synchronized boolean attach(GoogleApiClient client, Object options) {
        StandInReceiver receiver = options instanceof Cast.CastOptions ? find(((Cast.CastOptions) options).mDevice) : null;
        if (receiver != null) {
            receiver.mClients.put(client, new HashMap<String, Cast.MessageReceivedCallback>());
            receiver.mListeners.put(client, ((Cast.CastOptions) options).mListener);
        }
        return receiver != null;
    }

    public static synchronized void detach(GoogleApiClient client) {
        if (sInstance != null) {
            sInstance.mClients.remove(client);
            sInstance.mListeners.remove(client);
        }
    }

    static StandInReceiver find(CastDevice device) {
        StandInReceiver receiver = sInstance;
        return receiver != null && device != null && receiver.mDevice.getDeviceId().equals(device.getDeviceId())
                ? receiver : null;
    }

    static synchronized StandInReceiver of(GoogleApiClient client) {
        StandInReceiver receiver = sInstance;
        if (receiver == null || !client.isConnected() || !receiver.mClients.containsKey(client)) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return receiver;
    }

    synchronized boolean isRunning() {
        return mRunningAppId != null;
    }

    synchronized int launch(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
        if (!applicationId.equals(mRunningAppId) || relaunchIfRunning) {
            disconnectOthers(client);
            mRunningAppId = applicationId;
            mMessages.clear();
            setMedia(null, MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE, 0);
        }
        return CastStatusCodes.SUCCESS;
    }

    synchronized int stop(GoogleApiClient client) {
        if (mRunningAppId == null) {
            return CastStatusCodes.APPLICATION_NOT_RUNNING;
        }
        disconnectOthers(client);
        mRunningAppId = null;
        setMedia(null, MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE, 0);
        return CastStatusCodes.SUCCESS;
    }

    /**
     * The running application goes away: the other senders hear that it no longer runs.
     */
    private void disconnectOthers(GoogleApiClient client) {
        if (mRunningAppId != null) {
            for (Map.Entry<GoogleApiClient, Cast.Listener> entry : mListeners.entrySet()) {
                final Cast.Listener listener = entry.getValue();
                if (entry.getKey() != client) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onApplicationDisconnected(CastStatusCodes.APPLICATION_NOT_RUNNING);
                        }
                    });
                }
            }
        }
    }

    synchronized int receiveMessage(String namespace, String message) {
        if (mRunningAppId == null) {
            return CastStatusCodes.APPLICATION_NOT_RUNNING;
        }
        mMessages.put(namespace, message);
        return CastStatusCodes.SUCCESS;
    }

    synchronized void setChannel(GoogleApiClient client, String namespace, Cast.MessageReceivedCallback callback) {
        if (callback == null) {
            mClients.get(client).remove(namespace);
        } else {
            mClients.get(client).put(namespace, callback);
        }
    }

    synchronized void clearChannels(GoogleApiClient client) {
        mClients.get(client).clear();
    }

    synchronized int load(MediaInfo media, boolean autoplay, long position) {
        if (mRunningAppId == null) {
            return CastStatusCodes.APPLICATION_NOT_RUNNING;
        }
        setMedia(media, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                MediaStatus.IDLE_REASON_NONE, Math.max(position, 0));
        return CastStatusCodes.SUCCESS;
    }

    synchronized int setPlaying(boolean playing) {
        if (mMedia == null) {
            return CastStatusCodes.FAILED;
        }
        setMedia(mMedia, playing ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                MediaStatus.IDLE_REASON_NONE, position());
        return CastStatusCodes.SUCCESS;
    }

    synchronized int seek(long position) {
        if (mMedia == null || position < 0) {
            return CastStatusCodes.FAILED;
        }
        setMedia(mMedia, mPlayerState, mIdleReason, position);
        return CastStatusCodes.SUCCESS;
    }

    synchronized int stopMedia() {
        if (mMedia == null) {
            return CastStatusCodes.FAILED;
        }
        setMedia(null, MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED, 0);
        return CastStatusCodes.SUCCESS;
    }

    synchronized MediaStatus status() {
        return new MediaStatus(mPlayerState, mIdleReason, mMedia, position(), SystemClock.elapsedRealtime());
    }

    private long position() {
        long position = mPosition;
        // Playback never ends here, so the position grows without bound and IDLE_REASON_FINISHED
        // never appears, whereas a real receiver goes idle with that reason at the media's end.
        if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
            position += SystemClock.elapsedRealtime() - mSince;
        }
        return position;
    }

    /**
     * Changes the media session and sends its status to every sender listening on the media
     * channel, on the main thread.
     */
    private void setMedia(MediaInfo media, int playerState, int idleReason, long position) {
        mMedia = media;
        mPlayerState = playerState;
        mIdleReason = idleReason;
        mPosition = position;
        mSince = SystemClock.elapsedRealtime();
        for (Map<String, Cast.MessageReceivedCallback> channels : mClients.values()) {
            final Cast.MessageReceivedCallback callback = channels.get(RemoteMediaPlayer.NAMESPACE);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message carries only its type; a real receiver's media channel sends
                        // the full status in it, which RemoteMediaPlayer here reads from the
                        // receiver instead.
                        callback.onMessageReceived(mDevice, RemoteMediaPlayer.NAMESPACE, "{\"type\":\"MEDIA_STATUS\"}");
                    }
                });
            }
        }
    }

    /**
     * Publishes the receiver as a remote route while discovery asks for cast categories, with
     * those categories and the device in its extras.
     */
    private static final class RouteProvider extends MediaRouteProvider {
        private final StandInReceiver mReceiver;
        private final List<String> mCategories = new ArrayList<>();

        RouteProvider(Context context, StandInReceiver receiver) {
            super(context);
            mReceiver = receiver;
        }

        @Override
        public void onDiscoveryRequestChanged(MediaRouteDiscoveryRequest request) {
            mCategories.clear();
            if (request != null) {
                for (String category : request.getSelector().getControlCategories()) {
                    if (category.startsWith(CastMediaControlIntent.CATEGORY_CAST)) {
                        mCategories.add(category);
                    }
                }
            }
            publish();
        }

        private void publish() {
            MediaRouteProviderDescriptor.Builder builder = new MediaRouteProviderDescriptor.Builder();
            if (!mCategories.isEmpty()) {
                IntentFilter filter = new IntentFilter();
                for (String category : mCategories) {
                    filter.addCategory(category);
                }
                List<IntentFilter> filters = new ArrayList<>();
                filters.add(filter);
                Bundle extras = new Bundle();
                mReceiver.mDevice.putInBundle(extras);
                builder.addRoute(new MediaRouteDescriptor.Builder(mReceiver.mDevice.getDeviceId(),
                        mReceiver.mDevice.getFriendlyName())
                        .addControlFilters(filters)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                        .setVolumeMax(VOLUME_MAX)
                        .setVolume(mReceiver.mVolume)
                        .setExtras(extras)
                        .build());
            }
            setDescriptor(builder.build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSetVolume(int volume) {
                    mReceiver.mVolume = Math.max(0, Math.min(VOLUME_MAX, volume));
                    publish();
                }

                @Override
                public void onUpdateVolume(int delta) {
                    onSetVolume(mReceiver.mVolume + delta);
                }
            };
        }
    }
}
