/*
 * Full-screen landscape Cardboard player that drives one MediaPlayer and shows its state through a
 * 3D renderer made by a subclass. onCreate reads the data source from the intent, builds the
 * player and the renderer. Playback starts only once the renderer reports its streaming surface.
 * Prepare, seek, completion and error callbacks move a shared PlaybackState that is pushed to the
 * renderer, and a main-looper Handler runs three timers: control auto-hide, progress slider
 * refresh and the watch-time limit. onStop saves the position and resets the player, and onStart
 * prepares it again and seeks back.
 */
package com.calvezo.player.cardboard;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.view.View;

import com.calvezo.player.cardboard.custom_view.QualitySwitcher3D;
import com.calvezo.player.cardboard.custom_view.Slider3D;
import com.calvezo.player.cardboard.custom_view.SoundSliderAndButton3D;
import com.calvezo.player.cardboard.view.AbstractView3D;
import com.calvezo.player.cardboard.view.CardboardOverlayView;
import com.calvezo.player.cardboard_extras.CardboardDataSourceExtra;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.source.QualityDataSource;
import com.calvezo.player.source.Stream;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;

import java.io.IOException;

import org.rajawali3d.Object3D;

/**
 * The activity registers itself as every MediaPlayer listener in createMediaPlayer, so all player
 * callbacks land in the methods below.
 */
public abstract class CardboardActivityBase extends CardboardActivity
	implements MediaPlayer.OnBufferingUpdateListener
	, MediaPlayer.OnCompletionListener
	, MediaPlayer.OnErrorListener
	, MediaPlayer.OnInfoListener
	, MediaPlayer.OnPreparedListener
	, MediaPlayer.OnSeekCompleteListener
	, MediaPlayer.OnVideoSizeChangedListener {

    public static final String DATA_SOURCE_EXTRAS = "DATA_SOURCE_EXTRAS";

    /**
     * In milliseconds; each call to hideControlsDelayed restarts this countdown.
     */
    private static final long AUTO_HIDE_CONTROLS_DELAY = 4000;

    private DataSource mDataSource;
    private CardboardRendererBase mRenderer;
    private MediaPlayer mMediaPlayer;

    /**
     * Milliseconds between progress slider refreshes while playing.
     */
    public static final long SLIDER_UPDATE_INTERVAL = 100;

    /**
     * Milliseconds between watch-timeout checks; also the factor that turns the stream's timeout
     * into milliseconds.
     */
    public static final long WATCH_TIMEOUT_UPDATE_INTERVAL = 1000;

    /**
     * Absolute wall-clock deadline in milliseconds, set in onPrepared.
     */
    private long mWatchTimeout;

    /**
     * Duration in milliseconds as read in onPrepared.
     */
    private int mDuration = 0;
    private int mBufferingPercent = 0;
    
    /**
     * Position saved before the player is reset or rebuilt; zero means nothing to restore, and
     * onPrepared clears it after seeking.
     */
    private int mCurrentPosition = 0;


    public enum PlaybackState {
        UNKNOWN,
        PLAYING,
        PAUSED,
        /**
         * Used while preparing or seeking, until onSeekComplete settles on PLAYING or PAUSED.
         */
        PROGRESS,
        COMPLETED,
        ERROR,
        WATCH_TIMEOUT
    }

    /**
     * Starts as PROGRESS because nothing has been prepared yet.
     */
    private PlaybackState mPlaybackState = PlaybackState.PROGRESS;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardboard);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Bundle bundle = getIntent().getExtras();
        // The rest of setup, including the handler, player and renderer, only runs when the extra
        // is present.
        if (bundle.containsKey(DATA_SOURCE_EXTRAS)) {
            CardboardDataSourceExtra extra = (CardboardDataSourceExtra)getIntent().getSerializableExtra(DATA_SOURCE_EXTRAS);
            mDataSource = extra.getDataSource();
            mEntryStartPosition = extra.getStartPosition();

            findViewById(R.id.cardboard_back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Stops only a player that reports playing, because isMediaPlayerPlaying
                    // swallows IllegalStateException.
                    if (isMediaPlayerPlaying()) {
                        mMediaPlayer.stop();
                    }
                    onBackPressed();
                }
            });

            findViewById(R.id.cardboard_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onInteraction();
                }
            });

            // All timers post to the main looper, so their runnables share state with the UI
            // callbacks without locking.
            mHandler = new Handler(getMainLooper());
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            mOverlayView = (CardboardOverlayView) findViewById(R.id.overlay);

            // The player must exist before initCardboardView, because the renderer is created with
            // it.
            createMediaPlayer();
            initCardboardView();
        }
    }

    @Override
    protected void onDestroy() {
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the position is zero, so preparation is left to
        // onStreamingSurfaceCreated. A later start resumes only if the renderer is already ready.
        if(mCurrentPosition > 0)
        {
            if(mRenderer.isReady())
            {
                prepareMediaPlayer();
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops all three timers before the reset so none of them touches an idle player.
        mHandler.removeCallbacks(mWatchTimeoutUpdate);
        mHandler.removeCallbacks(mSliderUpdate);
        mHandler.removeCallbacks(mHideControlsRunnable);
        
        // Saved before reset, because reset drops the player's position.
        saveCurrentPosition();
        
        mPlaybackState = PlaybackState.UNKNOWN;
        mMediaPlayer.reset();
        super.onStop();
    }

    /**
     * Treats a null player, or one whose isPlaying throws IllegalStateException in its current
     * state, as not playing.
     */
    private boolean isMediaPlayerPlaying() {
        boolean result = false;
        if (mMediaPlayer != null) {
            try {
                result = mMediaPlayer.isPlaying();
            } catch (final IllegalStateException e) {
                // ignore
            }
        }
        return result;
    }

    private void createMediaPlayer() {
        // Releases any earlier player so only one native instance is held.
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

        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    private void initCardboardView() {
        CardboardView cardboardView = (CardboardView) findViewById(R.id.cardboard_view);
        setCardboardVideoRenderer(cardboardView);
        setCardboardView(cardboardView);
    }

    /**
     * Subclasses pick the renderer through createRenderer; the listener is how the renderer
     * reports back to this activity.
     */
    protected void setCardboardVideoRenderer(final CardboardView cardboardView) {
        mRenderer = createRenderer(mMediaPlayer, mDataSource, new RendererEventsListenerImpl());
        cardboardView.setRenderer(mRenderer);
    }

    private void prepareMediaPlayer() {
        // Returns the player to idle so setDataSource is legal, whatever state it was in.
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(mDataSource.getStream().getUrl());
            // Stops the old watch-timeout loop; onPrepared starts a new one for the current
            // stream.
            mHandler.removeCallbacks(mWatchTimeoutUpdate);
            // Runs asynchronously; playback continues in onPrepared.
            mMediaPlayer.prepareAsync();
            mPlaybackState = PlaybackState.PROGRESS;

            updatePlaybackState();
        } catch (IOException e) {
            mRenderer.setInfoMessage(getString(R.string.media_error_io));
            e.printStackTrace();
        }
    }

    private void startSliderUpdate() {
        // Live streams get no progress updates, and nothing is refreshed while the controls are
        // hidden.
        if (!mDataSource.isLive() && mRenderer.isControlsGroupVisible()) {
            if (mPlaybackState == PlaybackState.PLAYING) {
                mHandler.removeCallbacks(mSliderUpdate);
                // Removing first keeps exactly one refresh loop posted.
                mHandler.post(mSliderUpdate);
            } else if (mPlaybackState == PlaybackState.PAUSED) {
                mRenderer.updateProgress(mDuration, mMediaPlayer.getCurrentPosition(), 0);
            } else if (mPlaybackState == PlaybackState.COMPLETED) {
                mRenderer.updateProgress(mDuration, mMediaPlayer.getDuration(), 0);
            }
        }
    }

    @Override
    public void onCardboardTrigger() {
        mVibrator.vibrate(100);
        onInteraction(); //virtual click
    }

    /**
     * Each interaction restarts the hide timer. If the renderer needs recentering, the controls
     * are shown and centered. If they are already visible, the interaction goes to the renderer.
     * Otherwise they are just shown.
     */
    private void onInteraction() {
        if (mRenderer.isReady()) {
            hideControlsDelayed();

            if (mRenderer.isRecenterRequired()) {
                mRenderer.showControls();
                updatePlaybackState();
                mRenderer.center();
                startSliderUpdate();
            } else if (mRenderer.isControlsGroupVisible()) {
                mRenderer.onInteraction();
                updatePlaybackState();
            } else {
                mRenderer.showControls();
                updatePlaybackState();
                startSliderUpdate();
            }
        }
    }

    private void updatePlaybackState() {
        if (mRenderer.isReady()) {
            mRenderer.updatePlaybackState(mPlaybackState);
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mDuration = mMediaPlayer.getDuration();

        long timeout = mDataSource.getStream().getWatchTimeout();
        // A negative timeout means no watch limit. For example, a timeout of 30 sets the deadline
        // 30 × 1000 = 30000 ms after preparation.
        if (timeout >= 0) {
            mWatchTimeout = System.currentTimeMillis() + WATCH_TIMEOUT_UPDATE_INTERVAL * timeout;
            mHandler.post(mWatchTimeoutUpdate);
        }

        if (!mDataSource.isLive() && mRenderer.isReady()) {
            mRenderer.setDuration(mDuration);
        }

        // A saved position takes priority over the entry start position. It is cleared once used,
        // while the entry start position stays set.
        if (!mDataSource.isLive() && mCurrentPosition > 0) {
            mp.seekTo(mCurrentPosition);
            // State stays PROGRESS until onSeekComplete reports the outcome of the seek.
            mPlaybackState = PlaybackState.PROGRESS;
            mCurrentPosition = 0;
        } else if (!mDataSource.isLive() && mEntryStartPosition > 0) {
            mp.seekTo(mEntryStartPosition);
            mPlaybackState = PlaybackState.PROGRESS;
            mRenderer.updateProgress(mDuration, mEntryStartPosition, 0);
        } else {
            mPlaybackState = PlaybackState.PLAYING;
        }
        updatePlaybackState();
        // Started right after seekTo, so onSeekComplete normally sees the player playing.
        mp.start();

        mRenderer.showControls();
        startSliderUpdate();
        hideControlsDelayed();
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mediaPlayer, final int width, final int height) {
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        mBufferingPercent = percent;
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        // Decides the state from the player itself, since a seek may come from playback or from a
        // paused slider tap.
        mPlaybackState = mMediaPlayer.isPlaying() ? PlaybackState.PLAYING : PlaybackState.PAUSED;
        updatePlaybackState();
        startSliderUpdate();
    }

    /**
     * Called when playback of a media source has completed.
     */
    @Override
    public void onCompletion(final MediaPlayer mp) {
        mHandler.removeCallbacks(mWatchTimeoutUpdate);
        mHandler.removeCallbacks(mSliderUpdate);
        mRenderer.updateProgress(mDuration, mMediaPlayer.getCurrentPosition(), 0);
        // Returning false from onError makes MediaPlayer also call onCompletion, so this check
        // keeps the ERROR state and its message from being replaced by COMPLETED.
        if (!mPlaybackState.equals(PlaybackState.ERROR)) {
            mPlaybackState = PlaybackState.COMPLETED;
            updatePlaybackState();
        }
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        mPlaybackState = PlaybackState.ERROR;
        // Errors can arrive before the renderer is ready; in that case only the state is recorded.
        if (mRenderer != null && mRenderer.isReady()) {
            int errorMessageStringId = retrieveErrorDescription(what, extra);
            mRenderer.setInfoMessage(getString(errorMessageStringId));
            updatePlaybackState();
            mRenderer.showControls();
        }
        return false;
    }

    private int retrieveErrorDescription(int what, int extra) {
        int errorMessageStringId;
        // A dead media server is recognised by what; every other error is classified by the extra
        // code.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            //error (100): Media server died
            errorMessageStringId = R.string.media_error_server_died;
        } else {

            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ://(200)
                {
                    errorMessageStringId = R.string.media_error_not_valid_for_progressive_playback;
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_MALFORMED ://(-1007)
                {
                    //error (1): Media error (-1007): Malformed bitstream
                    errorMessageStringId = R.string.media_error_malformed;
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED://(-1010)
                {
                    //error (1): Media error (-1010): Unsupported
                    errorMessageStringId = R.string.media_error_unsupported;
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT://(-110)
                {
                    //error (1): Media error (-110): Timed out
                    errorMessageStringId = R.string.media_error_timed_out;
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_IO://(-1004)
                {
                    //error (1): Media error (-1004): Could not read file / stream
                    errorMessageStringId = R.string.media_error_io;
                    break;
                }
                // System errors and any code not listed get the generic message.
                case MediaPlayer.MEDIA_ERROR_SYSTEM:
                default: {
                    errorMessageStringId = R.string.media_error_unknown;
                    break;
                }
            }
        }
        return errorMessageStringId;
    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        return false;
    }

    /**
     * Callbacks from the renderer into the activity, given to createRenderer.
     */
    private class RendererEventsListenerImpl implements RendererEventsListener {
        @Override
        public void onStreamingSurfaceCreated() {
            setUpClickListeners();
            // The first playback starts here, once the surface exists and the 3D buttons are
            // wired.
            prepareMediaPlayer();
        }

        @Override
        public void handleControlsVisibility(final boolean isCollisionDetected) {
            // While the controls are visible and a collision is reported, the hide countdown keeps
            // restarting, so they stay up.
            if (mRenderer.isControlsGroupVisible() && isCollisionDetected) {
                hideControlsDelayed();
            }
        }

        @Override
        public void outOfScreen(final boolean value) {
            // Posts only when visibility actually changes; View.post runs the change on the UI
            // thread.
            if (mOverlayView.isVisible() != value) {
                mOverlayView.post(new Runnable() {
                    @Override
                    public void run() {
                        mOverlayView.makeVisible(value);
                    }
                });
            }
        }
    };

    /**
     * Each control is looked up by name. The instanceof check skips names that are missing (null)
     * or bound to another type.
     */
    private void setUpClickListeners() {
        Object3D obj = mRenderer.findViewByName("BTN_PLAY");
        if (obj instanceof AbstractView3D) {
            ((AbstractView3D) obj).addOnClickListener(new AbstractView3D.OnClickListener3D() {
                @Override
                public boolean onClick() {
                    mMediaPlayer.start();
                    mPlaybackState = PlaybackState.PLAYING;
                    startSliderUpdate();
                    return true;
                }
            });
        }

        obj = mRenderer.findViewByName("BTN_PAUSE");
        if (obj instanceof AbstractView3D) {
            ((AbstractView3D) obj).addOnClickListener(new AbstractView3D.OnClickListener3D() {
                @Override
                public boolean onClick() {
                    mMediaPlayer.pause();
                    mPlaybackState = PlaybackState.PAUSED;
                    return true;
                }
            });
        }

        obj = mRenderer.findViewByName("BTN_REPLAY");
        if (obj instanceof AbstractView3D) {
            ((AbstractView3D) obj).addOnClickListener(new AbstractView3D.OnClickListener3D() {
                @Override
                public boolean onClick() {
                    // After an error the player is rebuilt at the saved position instead of being
                    // started.
                    if (mPlaybackState.equals(PlaybackState.ERROR)) {
                        saveCurrentPosition();
                        mMediaPlayer.stop();
                        prepareMediaPlayer();
                    } else {
                        // start() from the completed state plays from the beginning, which is why
                        // the progress is reset to zero.
                        mMediaPlayer.start();
                        mPlaybackState = PlaybackState.PLAYING;
                        mRenderer.updateProgress(mDuration, 0, 0);
                        startSliderUpdate();
                    }
                    return true;
                }
            });
        }

        obj = mRenderer.findViewByName("SEEK_TO_SLIDER");
        if (obj instanceof Slider3D) {
            final Slider3D slider = (Slider3D) obj;
            slider.addOnClickListener(new AbstractView3D.OnClickListener3D() {
                @Override
                public boolean onClick() {
                    // Refreshing stops during the seek and resumes from onSeekComplete through
                    // startSliderUpdate.
                    mHandler.removeCallbacks(mSliderUpdate);
                    float duration = mDuration;
                    // Scales the slider's X intersection by the duration: 0.25 on a 120000 ms
                    // stream seeks to 30000 ms.
                    int newCurPosition = (int) (slider.getIntersectionByX() * duration);
                    mMediaPlayer.seekTo(newCurPosition);
                    mRenderer.updateProgress(mMediaPlayer.getDuration(), newCurPosition, 0);
                    mPlaybackState = PlaybackState.PROGRESS;
                    return true;
                }
            });
        }

        obj = mRenderer.findViewByName("QUALITY_SWITCHER");
        if (obj instanceof QualitySwitcher3D) {
            final QualitySwitcher3D qualitySwitcher = (QualitySwitcher3D) obj;
            qualitySwitcher.addOnClickListener(new AbstractView3D.OnClickListener3D() {
                @Override
                public boolean onClick() {
                    Stream.StreamQuality newQuality = null;
                    // Toggles between HIGH and LOW; any other quality leaves newQuality null and
                    // nothing changes.
                    if(mDataSource.getStream().getQuality().equals(Stream.StreamQuality.HIGH))
                    {
                        newQuality = Stream.StreamQuality.LOW;
                    }
                    else if (mDataSource.getStream().getQuality().equals(Stream.StreamQuality.LOW))
                    {
                        newQuality = Stream.StreamQuality.HIGH;
                    }
                    if(newQuality != null)
                    {
                        ((QualityDataSource)mDataSource).setQuality(newQuality);
                        qualitySwitcher.setQuality(newQuality);
                        // The position is saved before stop so onPrepared can seek the new-quality
                        // stream back to it.
                        saveCurrentPosition();
                        mMediaPlayer.stop();
                        prepareMediaPlayer();
                    }
                    return true;
                }
            });
        }

        // Shows the current system volume before any sound control is used.
        updateVolume();
        obj = mRenderer.findViewByName("SOUND_ICON");
        if (obj instanceof AbstractView3D) {
            ((AbstractView3D) obj).addOnClickListener(new AbstractView3D.OnClickListener3D() {
                @Override
                public boolean onClick() {
                    // Mutes the music stream when its volume is above zero, otherwise unmutes it.
                    final boolean isMute = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
                    updateVolume();
                    return true;
                }
            });
        }

        obj = mRenderer.findViewByName("SOUND_SLIDER");
        if (obj instanceof Slider3D) {
            final Slider3D soundSlider = (Slider3D) obj;
            ((AbstractView3D) obj).addOnClickListener(new AbstractView3D.OnClickListener3D() {
                @Override
                public boolean onClick() {
                    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // The cast truncates: 0.5 of a maximum of 15 gives volume 7.
                    int newVolume = (int) (soundSlider.getIntersectionByX() * maxVolume);
                    // Unmutes first so the new volume is heard even after the sound icon muted the
                    // stream.
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                    updateVolume();
                    return true;
                }
            });
        }
    }
    
    /**
     * Leaves the previous saved value untouched if the player's state does not allow reading a
     * position.
     */
    private void saveCurrentPosition()
    {
        try {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    private void updateVolume() {
        Object3D obj = mRenderer.findViewByName("SOUND_CONTROL");
        if (obj instanceof SoundSliderAndButton3D) {
            ((SoundSliderAndButton3D) obj).updateVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }
    }

    private void hideControlsDelayed() {
        // Removing first makes repeated calls restart the 4-second countdown instead of stacking
        // hides.
        mHandler.removeCallbacks(mHideControlsRunnable);
        mHandler.postDelayed(mHideControlsRunnable, AUTO_HIDE_CONTROLS_DELAY);
    }

    private Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Progress refreshing stops together with hiding, since the slider will not be
            // visible.
            mHandler.removeCallbacks(mSliderUpdate);
            if (mRenderer.isReady()) {
                mRenderer.hideControls();
            }
        }
    };

    private Runnable mSliderUpdate = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                if (isMediaPlayerPlaying()) {
                    // Posts progress only while playing but keeps rescheduling every 100 ms until
                    // removed by a stop, hide, completion or seek.
                    mRenderer.updateProgress(mDuration, mMediaPlayer.getCurrentPosition(), mBufferingPercent);
                }
                mHandler.postDelayed(mSliderUpdate, SLIDER_UPDATE_INTERVAL);
            }
        }
    };

    private Runnable mWatchTimeoutUpdate = new Runnable() {
        @Override
        public void run() {
            // Checked once per second; after the deadline the player is stopped and the loop ends
            // without reposting.
            if (System.currentTimeMillis() > mWatchTimeout) {
                mMediaPlayer.stop();
                mHandler.removeCallbacks(mWatchTimeoutUpdate);
                mRenderer.setInfoMessage(getString(R.string.watch_timeout_msg));
                mPlaybackState = PlaybackState.WATCH_TIMEOUT;
                updatePlaybackState();
            } else {
                mHandler.postDelayed(mWatchTimeoutUpdate, WATCH_TIMEOUT_UPDATE_INTERVAL);
            }
        }
    };

    @NonNull
    protected abstract CardboardRendererBase createRenderer(MediaPlayer mediaPlayer,
                                                            DataSource dataSource,
                                                            final RendererEventsListener listener);

    /**
     * Set in onCreate; subclasses may use it after super.onCreate returns.
     */
    protected CardboardOverlayView mOverlayView;
    private AudioManager mAudioManager;
    private Vibrator mVibrator;
    private Handler mHandler;
    
    /**
     * Start offset from the launching extra, applied in onPrepared only when there is no saved
     * position.
     */
    private int mEntryStartPosition = 0;
    
    public interface RendererEventsListener {
        void onStreamingSurfaceCreated();

        void handleControlsVisibility(boolean isCollisionDetected);

        void outOfScreen(boolean value);
    }

}
