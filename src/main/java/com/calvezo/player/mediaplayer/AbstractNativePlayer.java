/*
 * Plays a data source through Android's MediaPlayer, acquiring DRM rights first when the source
 * carries DRM credentials. open starts an Rx chain: DRM setup waits for DrmManagerClient callbacks
 * on an IO thread, a new MediaPlayer is created and given the stream URL, the subclass sets up the
 * display on the main thread, and prepareAsync is called back on an IO thread. MediaPlayer
 * callbacks then drive the shared playback state: onPrepared plays or pauses, info events switch
 * buffering on and off, seek completion restores playing or paused, and errors or completion
 * release the player. The mMediaPlayer field and the DRM client's listeners are shared between the
 * setup chain and these callbacks, so discardPlayerSetup clears both listeners and unsubscribes
 * before a new setup or a release. Recent network connectivity is kept so that some native errors
 * can be reported as IO errors.
 */
package com.calvezo.player.mediaplayer;

import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;

import com.calvezo.player.core.AbstractLocalPlayer;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.exception.PlayerException;
import com.calvezo.player.receiver.event.ReceiverEvent;
import com.calvezo.player.receiver.event.ReceiverEventListener;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.Stream.StreamProtocol;
import com.calvezo.player.source.drm.DrmCredentials;
import com.calvezo.player.util.DrmUtils;
import com.calvezo.player.util.PlayerUtils;
import com.calvezo.util.Log;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.EvictingQueue;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the view through three hooks: initView runs from the constructor, setupDisplay
 * runs on the main thread before preparing, and releaseDisplay runs before the native player is
 * released.
 */
public abstract class AbstractNativePlayer extends AbstractLocalPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        ReceiverEventListener.NetworkStateChanged {

    // maximum DRM's acquire rights timeout, when exceeds player display error message
    private static final long DRM_ACQUIRE_RIGHTS_TIMEOUT = 30 * 1000L; // 30 sec

    // display specific media player (null when released)
    private volatile MediaPlayer mMediaPlayer;

    // tracks previous network connectivity states
    private final NetworkStateTracker mNetworkStateTracker;

    /**
     * One client serves every setup; its event and error listeners are replaced per setup and
     * cleared by discardPlayerSetup and after DRM setup ends.
     */
    private final DrmManagerClient mDrmManagerClient;

    /**
     * Setup chain currently in flight, or null when none; discardPlayerSetup unsubscribes it so a
     * stale chain cannot create or prepare a player.
     */
    private Subscription mPlayerSetupSubscription;

    public AbstractNativePlayer(EventBus eventBus, Context context) {
        super(eventBus, context);

        mNetworkStateTracker = new NetworkStateTracker();
        mDrmManagerClient = new DrmManagerClient(context);
        // initView runs while the subclass constructor has not yet run, so subclass fields are
        // still unset inside it; the tracker and DRM client are created first so they exist by
        // then.
        initView();
    }

    @Override
    public void open(DataSource dataSource) {
        super.open(dataSource);

        // The state left by super.open decides whether to go on: unless it is preparing, no native
        // setup starts.
        if (!getPlaybackState().isPreparing()) {
            Log.v(TAG, "Player is not preparing yet...");
            return;
        }
        performPlayerSetup(dataSource);
    }

    private void performPlayerSetup(DataSource dataSource) {
        // A previous setup chain and its DRM listeners are dropped first, so they cannot deliver
        // results into this one.
        discardPlayerSetup();
        // Thread path: DRM wait and player creation run on IO, setupDisplay runs on the main
        // thread, then listener setup and prepareAsync run on IO again.
        mPlayerSetupSubscription = getPlayerSetupObservable(dataSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<MediaPlayer, MediaPlayer>() { // must be called on UI thread!
                    @Override
                    public MediaPlayer call(MediaPlayer mediaPlayer) {
                        setupDisplay();
                        return mediaPlayer;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<MediaPlayer>() {
                    @Override
                    public void call(MediaPlayer mediaPlayer) {
                        // Routes DRM errors reported after setup, while preparing or playing, to
                        // onError, which ends in ERROR and releases the player.
                        mDrmManagerClient.setOnErrorListener(new DrmManagerClient.OnErrorListener() {
                            @Override
                            public void onError(DrmManagerClient drmManagerClient, DrmErrorEvent event) {
                                AbstractNativePlayer.this.onError(interpretDrmError(event));
                            }
                        });
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // prepareAsync returns at once; the result arrives later through
                        // onPrepared or onError.
                        mediaPlayer.prepareAsync();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from DRM setup, the timeout and setDataSource arrive here as
                        // PlayerException already; any other throwable is wrapped so onError
                        // always receives a PlayerException.
                        AbstractNativePlayer.this.onError(throwable instanceof PlayerException ?
                                (PlayerException) throwable : new PlayerException(throwable));
                    }
                });
    }

    /**
     * Can be called with nothing pending: the listeners are cleared regardless and a null or
     * finished subscription is skipped.
     */
    private void discardPlayerSetup() {
        mDrmManagerClient.setOnEventListener(null);
        mDrmManagerClient.setOnErrorListener(null);
        if (mPlayerSetupSubscription != null) {
            if (!mPlayerSetupSubscription.isUnsubscribed()) {
                mPlayerSetupSubscription.unsubscribe(); // we need disconnect subscription
            }
            mPlayerSetupSubscription = null;
        }
    }

    /**
     * No-internet and out-of-memory DRM errors map to the connection-timed-out message; every
     * other DRM error type maps to cannot-get-license.
     */
    private PlayerException interpretDrmError(DrmErrorEvent event) {
        return event.getType() == DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION
                || event.getType() == DrmErrorEvent.TYPE_OUT_OF_MEMORY ?
                new PlayerException(R.string.media_error_connection_timed_out) :
                new PlayerException(R.string.drm_error_cannot_get_license);
    }

    /**
     * Runs on the IO thread chosen by performPlayerSetup. Once DRM setup completes or fails,
     * doAfterTerminate clears the acquisition listeners; the emitted source then becomes a fresh
     * MediaPlayer with its URL set. An IOException from setDataSource is rethrown as
     * PlayerException, which Rx turns into onError.
     */
    protected Observable<MediaPlayer> getPlayerSetupObservable(DataSource dataSource) {
        return getDrmSetupObservable(dataSource)
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        mDrmManagerClient.setOnEventListener(null);
                        mDrmManagerClient.setOnErrorListener(null);
                    }
                })
                .map(new Func1<DataSource, MediaPlayer>() {
                    @Override
                    public MediaPlayer call(DataSource dataSource) { // on IO thread
                        MediaPlayer mediaPlayer = createMediaPlayer();
                        try {
                            mediaPlayer.setDataSource(dataSource.getStream().getUrl());
                            return mediaPlayer;
                        } catch (IOException e) {
                            throw new PlayerException(e);
                        }
                    }
                });
    }

    @NonNull
    private Observable<DataSource> getDrmSetupObservable(final DataSource dataSource) {
        // Three cases: without a source or credentials the source is emitted at once; with
        // credentials but no native support the chain fails with cannot-get-license; otherwise it
        // waits for DRM callbacks. If neither a processed event nor an error arrives within
        // DRM_ACQUIRE_RIGHTS_TIMEOUT (30 s), timeout switches to a cannot-get-license error.
        return dataSource == null || dataSource.getDrmCredentials() == null ?
                Observable.just(dataSource) : !DrmUtils.hasNativeWidevineSupport(getContext()) ?
                Observable.<DataSource>error(new PlayerException(R.string.drm_error_cannot_get_license)) :
                Observable.create(new Observable.OnSubscribe<DataSource>() {
                    @Override
                    public void call(final Subscriber<? super DataSource> subscriber) {
                        mDrmManagerClient.setOnEventListener(new DrmManagerClient.OnEventListener() {
                            @Override
                            public void onEvent(DrmManagerClient drmManagerClient, DrmEvent event) {
                                // Only the info-processed event completes the wait; any other
                                // event type is ignored and the chain keeps waiting.
                                if (event.getType() == DrmEvent.TYPE_DRM_INFO_PROCESSED) {
                                    subscriber.onNext(dataSource);
                                    subscriber.onCompleted();
                                    Log.i(TAG, "DRM rights acquired successfully!");
                                }
                            }
                        });

                        mDrmManagerClient.setOnErrorListener(new DrmManagerClient.OnErrorListener() {
                            @Override
                            public void onError(DrmManagerClient drmManagerClient, DrmErrorEvent event) {
                                subscriber.onError(interpretDrmError(event));
                                Log.e(TAG, "Failed to acquire DRM rights!");
                            }
                        });

                        // The listeners are registered before the request so an early callback is
                        // not lost; a non-zero result fails the chain at once with the
                        // acquire-rights message.
                        if (!acquireRights(dataSource)) { // we need listen until rights are acquired
                            subscriber.onError(new PlayerException(R.string.drm_error_acquire_rights));
                        }
                    }
                }).timeout(DRM_ACQUIRE_RIGHTS_TIMEOUT, TimeUnit.MILLISECONDS, Observable.<DataSource>error(
                        new PlayerException(R.string.drm_error_cannot_get_license)));
    }

    /**
     * Null before the first setup and after any release, so callers must check it.
     */
    protected MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    protected abstract void initView();

    /**
     * Called on the main thread once a MediaPlayer with its data source exists, before
     * prepareAsync; getMediaPlayer returns that player here.
     */
    protected abstract void setupDisplay();

    /**
     * Called from releasePlayer only while a player exists; an exception here is logged and the
     * native player is still released.
     */
    protected abstract void releaseDisplay();

    /**
     * Releases any previous instance before replacing it, then registers this object for every
     * callback, which is how the listener methods below receive events.
     */
    private MediaPlayer createMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setVolume(1.0f, 1.0f);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);

        Log.d(TAG, "Native media player is initialized.");
        return mMediaPlayer;
    }

    /**
     * Empty hook, called in playInternal after any start-position seek and just before start().
     */
    protected void prepareForPlay() {

    }

    /**
     * FILE, HTTP and RTSP are accepted on any version; HLS only from HONEYCOMB on, so an HLS
     * stream on an older SDK gives false.
     */
    @Override
    protected boolean isStreamSupported() {
        StreamProtocol protocol = getStreamProtocol();
        return isBaseAndroidProtocolSupported(protocol) || isHlsSupported(protocol);
    }

    private boolean isBaseAndroidProtocolSupported(StreamProtocol protocol) {
        return (protocol == StreamProtocol.FILE ||
                protocol == StreamProtocol.HTTP ||
                protocol == StreamProtocol.RTSP);
    }

    private boolean isHlsSupported(StreamProtocol protocol) {
        // Android 3.0+ has native HLS support (Apple HTTP Live Streams)
        return (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB && protocol == StreamProtocol.HLS);
    }

    /**
     * Acts only in the prepared state; onPrepared sets PREPARED just before calling this. A start
     * position of 0 or more seeks first, setting SEEKING, then start() runs and the state becomes
     * PLAYING; onSeekComplete later recomputes PLAYING or PAUSED. A negative position skips the
     * seek.
     */
    protected final void playInternal() {
        Log.d(TAG, "play");

        PlaybackState state = getPlaybackState();
        if (state.isPrepared()) {
            int position = getStartPosition();
            if (position >= 0) {
                Log.i(TAG, "Playing from offset: " + PlayerUtils.toTime(position));
                mediaSeekTo(position);
            }

            // hook for subclasses before playback starts
            prepareForPlay();

            // call the corresponding method of internal MediaPlayer
            mMediaPlayer.start();

            setPlaybackState(PlaybackState.PLAYING);
        } else {
            Log.w(TAG, "Cannot play, player is not prepared yet.");
        }
    }

    /**
     * No state check: needs a live player, since mMediaPlayer is null after release.
     */
    protected final void pauseInternal() {
        Log.d(TAG, "pause");
        mMediaPlayer.pause();
        setPlaybackState(PlaybackState.PAUSED);
    }

    @Override
    public boolean canPause() {
        PlaybackState state = getPlaybackState();
        // True while playing, buffering or seeking; paused, prepared or error states cannot be
        // paused.
        return state.isPlaying() || state.isBuffering() || state.isSeeking();
    }

    @Override
    public void release() {
        // The base class is released first, then the release state is published, then the native
        // player and display are torn down.
        super.release();
        setPlaybackState(getReleasePlaybackState());
        releasePlayer();
    }

    /**
     * Shared by release, completion and errors. Each teardown step has its own try so a failing
     * display release does not keep the native player from being released; nulling the field makes
     * later calls skip this block.
     */
    private void releasePlayer() {
        // DRM setup is discarded before the player is released
        discardPlayerSetup();
        if (mMediaPlayer != null) {
            try {
                releaseDisplay();
            } catch (Exception e) {
                Log.e(TAG, "Reset native player display", e);
            }

            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                Log.e(TAG, "Release native player", e);
            }
            mMediaPlayer = null;
        }
    }

    /**
     * Without credentials it returns true and sends nothing. Otherwise the request takes the
     * MIME_TYPE attribute plus the five listed keys copied from the credentials, and success means
     * acquireRights returned 0; the DRM outcome itself arrives through the listeners.
     */
    private boolean acquireRights(DataSource dataSource) {
        boolean result = true;

        if (dataSource != null && dataSource.getDrmCredentials() != null) {
            DrmCredentials credentials = dataSource.getDrmCredentials();
            DrmInfoRequest drmInfoRequest = new DrmInfoRequest(3, credentials.getAttribute("MIME_TYPE"));

            String[] keys = { "WVDRMServerKey", "WVAssetURIKey", "WVDeviceIDKey", "WVStreamIDKey", "WVPortalKey" };
            for (String key : keys) {
                drmInfoRequest.put(key, credentials.getAttribute(key));
            }

            result = (mDrmManagerClient.acquireRights(drmInfoRequest) == 0);
        }

        return result;
    }

    /**
     * Rejects unsupported seeking, negative positions and unprepared players, logging each. After
     * seeking it starts playback even when paused: paused at 10 s, seekTo(60000) sets SEEKING and
     * starts, and onSeekComplete then sees isPlaying and sets PLAYING.
     */
    @Override
    public void seekTo(int position) {
        Log.d(TAG, "seekTo: " + position);
        if (!isSeekSupported()) {
            Log.w(TAG, "Cannot seek, it not supported by this player or data source.");
            return;
        }
        if (position < 0) {
            Log.w(TAG, "Cannot seek to wrong position: " + position);
            return;
        }

        if (getPlaybackState().isPrepared()) {
            mediaSeekTo(position);

            // start playback if media player has been paused
            mMediaPlayer.start();
        } else {
            Log.w(TAG, "Cannot seek, player is not prepared yet.");
        }
    }

    /**
     * Repeats the support check because playInternal also calls this. SEEKING is set before the
     * native seek so onSeekComplete can settle the final state.
     */
    private void mediaSeekTo(int position) {
        if (!isSeekSupported()) {
            Log.w(TAG, "Cannot seek, it not supported by this player or data source.");
            return;
        }
        seekRtspWorkaround();

        setPlaybackState(PlaybackState.SEEKING);
        mMediaPlayer.seekTo(position);
    }

    private void seekRtspWorkaround() {
        // Runs before SEEKING is set, so it still sees the paused state.
        if (getPlaybackState().isPaused() && getStreamProtocol() == StreamProtocol.RTSP) {
            // paused RTSP streams are resumed before seeking
            mMediaPlayer.start();
        }
    }

    @Override
    public int getPosition() {
        int position = mMediaPlayer.getCurrentPosition();
        Log.d(TAG, "getPosition: " + position);
        return position;
    }

    @Override
    public int getDuration() {
        int duration = mMediaPlayer.getDuration();
        Log.d(TAG, "getDuration: " + duration);
        return duration;
    }

    @Override
    public int getBufferedPercent() {
        // Comes from the timeline, which onBufferingUpdate fills, not from the native player.
        return getPlaybackTimeline().getBufferedPercent();
    }

    // ---------------------------------------------------------------------------------------------
    // MediaPlayer.OnPreparedListener
    @Override
    public void onPrepared(MediaPlayer player) {
        Log.d(TAG, "Event.Prepared");
        // PREPARED is set first because playInternal plays only in the prepared state.
        setPlaybackState(PlaybackState.PREPARED);

        // With auto play off the player stays paused at the start; the flag is then turned on so
        // that opening the same source again plays automatically.
        if (getDataSource().isAutoPlay()) {
            playInternal();
        } else {
            setPlaybackState(PlaybackState.PAUSED);
        }

        // auto play must be disabled only once
        getDataSource().setAutoPlay(true);
    }

    // ---------------------------------------------------------------------------------------------
    // MediaPlayer.OnVideoSizeChangedListener
    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        Log.d(TAG, "Event.VideoSizeChanged: [" + width + "x" + height + "]");
        // Forwarded as a player event for the view to resize.
        fireEvent(new PlayerEvent.VideoSizeChanged(width, height));
    }

    // ---------------------------------------------------------------------------------------------
    // MediaPlayer.OnCompletionListener
    @Override
    public void onCompletion(MediaPlayer player) {
        Log.d(TAG, "Event.Complete");
        // The completed state is set before release, so playing again needs a new open.
        makeCompletedState();
        releasePlayer();
    }

    // ---------------------------------------------------------------------------------------------
    // MediaPlayer.OnInfoListener
    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        // BUFFERING_START sets BUFFERING. BUFFERING_END restores PLAYING or PAUSED from isPlaying
        // only if the state is still BUFFERING, so a state set meanwhile, such as SEEKING, is
        // kept. Other codes are only logged, and false is returned for every code.
        Log.d(TAG, "Event.Info: [what=" + what + ", extra=" + extra + "]");

        // add buffering information to player events...
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlaybackState(PlaybackState.BUFFERING);
            fireEvent(new PlayerEvent.BufferingStart());
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (getPlaybackState().isBuffering()) {
                setPlaybackState(mMediaPlayer.isPlaying() ? PlaybackState.PLAYING :
                        PlaybackState.PAUSED);
            }
            fireEvent(new PlayerEvent.BufferingEnd());
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // MediaPlayer.OnBufferingUpdateListener
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Stored on the timeline for getBufferedPercent.
        getPlaybackTimeline().setBufferedPercent(percent);
    }

    // ---------------------------------------------------------------------------------------------
    // MediaPlayer.OnSeekCompleteListener
    @Override
    public void onSeekComplete(MediaPlayer player) {
        Log.d(TAG, "Event.SeekComplete");
        // The final state follows the native player: playing after seekTo's start(), paused when
        // the seek came from a paused play path without start.
        setPlaybackState(mMediaPlayer.isPlaying() ? PlaybackState.PLAYING : PlaybackState.PAUSED);
    }

    // ---------------------------------------------------------------------------------------------
    // NetworkStateChanged
    @Override
    public void onEventMainThread(ReceiverEvent.NetworkStateChanged event) {
        // Each connectivity change is recorded for retrieveErrorDescription.
        mNetworkStateTracker.feed(event.isConnected());
    }

    // ---------------------------------------------------------------------------------------------
    // MediaPlayer.OnErrorListener
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.d(TAG, "Event.Error: [what=" + what + ", extra=" + extra + "]");

        int textResId = retrieveErrorDescription(what, extra);
        // Native errors share the same error path as DRM and setup failures.
        onError(new PlayerException(what, extra, textResId));
        return true; // we must return true for not calling OnCompletionListener
    }

    /**
     * Sets ERROR, publishes the error event, then releases the native player and any pending
     * setup.
     */
    private void onError(PlayerException e) {
        setPlaybackState(PlaybackState.ERROR);
        fireEvent(new PlayerEvent.Error(e));
        releasePlayer();
    }

    /**
     * Order matters: server death is checked on what, then on extra. An extra of -1 after a recent
     * disconnect gives the IO message; -1 matches none of the later constants, so without a
     * disconnect it ends as unknown. Integer.MIN_VALUE maps to unsupported.
     */
    private int retrieveErrorDescription(int what, int extra) {
        // maps native error codes to our own error messages
        return what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ?
                R.string.media_error_server_died :
                extra == -1 && mNetworkStateTracker.wasDisconnected() ?
                        R.string.media_error_io :
                        extra == MediaPlayer.MEDIA_ERROR_MALFORMED ?
                        R.string.media_error_malformed :
                        extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ?
                        R.string.media_error_unsupported :
                        extra == MediaPlayer.MEDIA_ERROR_IO ?
                        R.string.media_error_io :
                        extra == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ?
                        R.string.media_error_not_valid_for_progressive_playback :
                        extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ?
                        R.string.media_error_timed_out :
                        extra == Integer.MIN_VALUE ?
                                R.string.media_error_unsupported :
                                R.string.media_error_unknown;
    }

    /**
     * Keeps the latest connectivity flags, at most ten; EvictingQueue drops the oldest when a new
     * flag is added to a full queue.
     */
    private class NetworkStateTracker {
        private final Queue<Boolean> mStates;

        NetworkStateTracker() {
            mStates = EvictingQueue.create(10);
        }

        void feed(boolean connected) {
            mStates.add(connected);
        }

        /**
         * Copies the queue, reverses it so the newest comes first, skips nulls and checks the two
         * newest flags: with flags true, true, false, true the newest two are true and false, so
         * it returns true. An empty history gives false.
         */
        boolean wasDisconnected() {
            List<Boolean> statesList = Lists.newArrayList(mStates);
            return FluentIterable.from(Lists.reverse(statesList))
                    .filter(Predicates.notNull())
                    .limit(2)
                    .anyMatch(new Predicate<Boolean>() {
                        @Override
                        public boolean apply(Boolean input) {
                            return !input;
                        }
                    });
        }
    }
}
