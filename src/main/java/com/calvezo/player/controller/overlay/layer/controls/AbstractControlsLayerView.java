/*
 * Base class for the player's control overlay. It inflates the controls layout, picks a live or
 * on-demand bottom panel, and wires the play/pause, fullscreen and cardboard buttons to the player
 * fragment or the EventBus. The play/pause icon and visibility follow the fragment's playback
 * state, refreshed on each StateChanged event and whenever the layer is shown. A watch-timeout
 * reminder manager is created only when the selected output route plays remotely; it is started in
 * onCreate and stopped in onDestroy. Subclasses supply the time bar, which may be null, and can
 * call setupKeyboardNavigation to link focus between the controls.
 */
package com.calvezo.player.controller.overlay.layer.controls;

import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvezo.player.Config;
import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.cardboard_extras.CardboardDataSourceExtra;
import com.calvezo.player.controller.overlay.layer.AutoCloseableLayerView;
import com.calvezo.player.controller.overlay.layer.TopPanelAwareLayerView;
import com.calvezo.player.controller.overlay.layer.WatchTimeoutViewManager;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.PlaybackTimeline;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;
import com.calvezo.player.exception.IllegalPlayerStateException;
import com.calvezo.player.output.OutputDeviceManager;
import com.calvezo.player.source.DataSource;
import com.calvezo.player.util.GlHelper;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.Log;
import com.calvezo.view.TimeBar;

import de.greenrobot.event.EventBus;

/**
 * Encapsulates {@link PlayerEventListener.StateChanged} interface method and default implementation.
 * Responsible for all action and display logic for player control buttons.
 */
public abstract class AbstractControlsLayerView extends AutoCloseableLayerView
        implements PlayerEventListener.StateChanged {

    private static final String TAG = Log.makeLogTag(AbstractControlsLayerView.class);
    private final ImageButton mPausePlayButton;
    private final ToggleButton mFullscreenButton;
    private final View mPanelBottom;

    /** Watch timeout support */
    private WatchTimeoutViewManager mWatchTimeoutViewManager;

    protected AbstractControlsLayerView(
            final VideoPlayerFragment playerFragment, final EventBus eventBus, boolean isLive) {
        super(playerFragment, eventBus, R.layout.controls_layer);

        // The stub is replaced by the chosen live or on-demand layout, and setInflatedId gives the
        // inflated panel the id panel_bottom that the lookup below depends on. When no stub is
        // found, that lookup relies on a panel_bottom already present in the layout.
        ViewStub bottomPanelPlaceholder = (ViewStub) findViewById(R.id.panel_bottom_stub);
        if (bottomPanelPlaceholder != null) {
            bottomPanelPlaceholder.setInflatedId(R.id.panel_bottom);
            if (isLive) {
                bottomPanelPlaceholder.setLayoutResource(R.layout.controls_bottom_live);
            } else {
                bottomPanelPlaceholder.setLayoutResource(R.layout.controls_bottom_demand);
            }
            bottomPanelPlaceholder.inflate();
        }

        // init cardboard button
        initCardboardButton(playerFragment, eventBus);

        mPanelBottom = findViewById(R.id.panel_bottom);
        mPausePlayButton = (ImageButton) findViewById(R.id.play_pause_button);
        // Play/pause and fullscreen clicks act on the player fragment directly rather than posting
        // bus events.
        mPausePlayButton.setOnClickListener(new PausePlayButtonClickListener());

        View.OnClickListener fullscreenButtonClickListener = new FullscreenButtonClickListener();
        mFullscreenButton = (ToggleButton) findViewById(R.id.fullscreen_button);
        mFullscreenButton.setOnClickListener(fullscreenButtonClickListener);

        final OutputDeviceManager outputDeviceManager = OutputDeviceManager.getInstance();
        TextView watchTimeoutTextView = (TextView) findViewById(R.id.watch_timeout_text);
        // The reminder exists only for a remote-playback route and only if the layout has the text
        // view. Otherwise the manager stays null, and onCreate and onDestroy skip it.
        if (watchTimeoutTextView != null
                && outputDeviceManager.getSelectedRoute() != null
                && outputDeviceManager.getSelectedRoute().getPlaybackType() ==
                MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {
                mWatchTimeoutViewManager =
                        new WatchTimeoutViewManager(getPlayerFragment().getActivity(), watchTimeoutTextView, eventBus);
            }

        // With animations enabled, the button and panel start GONE and showAnimation brings them
        // in. Without animations they stay visible, and the button takes focus immediately.
        if (Config.OverlayController.CONTROLS_ANIMATION_ENABLED) {
            mPausePlayButton.setVisibility(View.GONE);
            mPanelBottom.setVisibility(View.GONE);
        } else {
            // Focus
            tryFocusPausePlayButton();
        }
    }

    private void initCardboardButton(VideoPlayerFragment fragment, final EventBus eventBus) {
        DataSource dataSource = fragment.getDataSource();
        if (dataSource != null && dataSource.isCardboardEnabled()) {
            // The cardboard button is shown only when the reported GL version is at least 2 and
            // the device is not a CalveZo branded set-top box.
            if (GlHelper.getVersionFromPackageManager(fragment.getActivity()) >= 2
                    && !AndroidUtils.isCalvezoBrandedStb()) {
                View button = findViewById(R.id.cardboard_button);
                button.setVisibility(View.VISIBLE);
                // The data source and position are read when the button is clicked, not at setup,
                // so the posted extra carries the playback position at the moment of the tap.
                button.setOnClickListener(v -> {
                    CardboardDataSourceExtra dataEvent = new CardboardDataSourceExtra(fragment.getDataSource(),
                            fragment.getPlaybackTimeline().getPosition());
                    eventBus.post(dataEvent);
                });
            }
        }
    }

    /**
     * Links D-pad focus between the controls. The quality switcher moves down or left to
     * play/pause. Play/pause moves down to the time bar, or straight to fullscreen when there is
     * none, and right to fullscreen. Fullscreen moves left back through the time bar or to
     * play/pause, and the time bar links up to play/pause and right to fullscreen.
     */
    protected void setupKeyboardNavigation() {
        getQualitySwitcher().setNextFocusDownId(mPausePlayButton.getId());
        getQualitySwitcher().setNextFocusLeftId(mPausePlayButton.getId());

        mPausePlayButton.setNextFocusUpId(getQualitySwitcher().getId());

        if (getTimeBar() == null) {
            mPausePlayButton.setNextFocusDownId(mFullscreenButton.getId());
        } else {
            mPausePlayButton.setNextFocusDownId(getTimeBar().getId());
            getTimeBar().setNextFocusUpId(mPausePlayButton.getId());
        }
        mPausePlayButton.setNextFocusRightId(mFullscreenButton.getId());

        mFullscreenButton.setNextFocusUpId(mPausePlayButton.getId());

        if (getTimeBar() == null) {
            mFullscreenButton.setNextFocusLeftId(mPausePlayButton.getId());
        } else {
            mFullscreenButton.setNextFocusLeftId(getTimeBar().getId());
            getTimeBar().setNextFocusRightId(mFullscreenButton.getId());
        }
    }

    /**
     * Called from the constructor and at the start of the show animation; in touch mode focus is
     * left untouched.
     */
    private void tryFocusPausePlayButton() {
        // give the play/pause button the initial focus when not in touch mode
        if (!isInTouchMode() && mPausePlayButton != null) {
            mPausePlayButton.requestLayout();
            mPausePlayButton.requestFocus();
        }
    }

    /**
     * May return null, as setupKeyboardNavigation handles.
     */
    protected abstract TimeBar getTimeBar();

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is null unless remote playback was selected at construction; start registers
        // it with the bus and must be paired with stop in onDestroy.
        if (getEventBus() != null && mWatchTimeoutViewManager != null) {
            mWatchTimeoutViewManager.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getEventBus() != null && mWatchTimeoutViewManager != null) {
            mWatchTimeoutViewManager.stop();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        final VideoPlayerFragment playerFragment = getPlayerFragment();
        // Refreshes from the current state on show, since the button may be stale after state
        // changes that occurred while the layer was hidden.
        final PlaybackState state = playerFragment.getPlaybackState();
        updatePlayPauseButton(state);
    }

    /**
     * Posting is silently skipped when the layer has no event bus.
     */
    protected final void fireEvent(final Object event) {
        if (getEventBus() != null) {
            getEventBus().post(event);
        }
    }

    @Override
    protected void showAnimation() {
        super.showAnimation();

        animateView(mPanelBottom, View.VISIBLE, R.anim.slide_in_bottom, null);
        // While the player is busy, the button's visibility is owned by updatePlayPauseButton, so
        // the animations leave it alone. On show, the listener moves focus to the button as the
        // fade-in starts.
        if (!isPlayPauseBusy()) {
            animateView(mPausePlayButton, View.VISIBLE, R.anim.fade_in,
                    new TopPanelAwareLayerView.FallbackAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    tryFocusPausePlayButton();
                }
            });
        }
    }

    @Override
    protected void hideAnimation() {
        super.hideAnimation();

        animateView(mPanelBottom, View.GONE, R.anim.slide_out_bottom, null);
        // Same busy check as showAnimation, so an INVISIBLE busy button is not switched to GONE by
        // the fade-out.
        if (!isPlayPauseBusy()) {
            animateView(mPausePlayButton, View.GONE, R.anim.fade_out, null);
        }
    }

    @Override
    public void onEventMainThread(final PlayerEvent.StateChanged event) {
        final PlaybackState state = event.getPlaybackState();
        updatePlayPauseButton(state);
    }

    @Override
    protected void updateFullscreenViews(boolean isFullscreen) {
        super.updateFullscreenViews(isFullscreen);
        // When the back button is enabled, updateBackButton hides the fullscreen toggle. Skipping
        // the update here keeps it from being made visible again.
        if (!isBackButtonEnabled()) {
            updateFullscreenButton(isFullscreen);
        }
    }

    protected void updatePlayPauseButton(PlaybackState state) {
        // INVISIBLE keeps the button's layout space while the player is busy. Only an INVISIBLE
        // button is restored, so a button hidden as GONE by hideAnimation stays hidden until
        // showAnimation runs.
        if (isPlayPauseBusy()) {
            mPausePlayButton.setVisibility(View.INVISIBLE);
        } else {
            if (mPausePlayButton.getVisibility() == View.INVISIBLE) {
                mPausePlayButton.setVisibility(View.VISIBLE);
            }
            // Playing shows the pause icon, paused or idle shows play, and completed shows replay;
            // any other state leaves the current icon.
            if (state.isPlaying()) {
                Log.v(TAG, "Play/Pause button update to: pause");
                mPausePlayButton.setImageResource(R.drawable.button_pause);
            } else if (state.isPaused() || state.isIdle()) {
                Log.v(TAG, "Play/Pause button update to: play");
                mPausePlayButton.setImageResource(R.drawable.button_play);
            } else if (state.isCompleted()) {
                Log.v(TAG, "Play/Pause button update to: replay");
                mPausePlayButton.setImageResource(R.drawable.button_replay);
            }
        }
    }

    /**
     * Busy is judged from the fragment's current state, not from the state carried by an event.
     */
    private boolean isPlayPauseBusy() {
        final PlaybackState state = getPlayerFragment().getPlaybackState();
        return state.isIdle() || state.isPreparing() || state.isBuffering() || state.isSeeking();
    }

    protected void updateFullscreenButton(boolean isFullscreen) {
        mFullscreenButton.setChecked(isFullscreen);
        mFullscreenButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateBackButton(boolean isFullscreen) {
        super.updateBackButton(isFullscreen);
        mFullscreenButton.setVisibility(View.GONE);
    }

    protected class PausePlayButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Clicks are ignored until the fragment is ready. A completed item restarts from a
            // fresh PlaybackTimeline start position and is reopened; any other state toggles play
            // and pause. A thrown IllegalPlayerStateException is logged rather than propagated.
            try {
                if (getPlayerFragment().isReady()) {
                    final PlaybackState state = getPlayerFragment().getPlaybackState();
                    if (state.isCompleted()) {
                        final DataSource dataSource = getPlayerFragment().getDataSource();
                        if (dataSource != null) {
                            // replay from the beginning
                            dataSource.setStartPosition(new PlaybackTimeline());
                        }
                        // The item is reopened even when there is no data source to reset.
                        getPlayerFragment().open();
                    } else {
                        getPlayerFragment().togglePlayPause();
                    }
                }
            } catch (IllegalPlayerStateException e) {
                Log.wtf(TAG, e);
            }
        }
    }

    protected class FullscreenButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            final VideoPlayerFragment playerFragment = getPlayerFragment();
            // Flips the fragment's fullscreen flag; the checked state of the toggle is set through
            // updateFullscreenButton.
            playerFragment.setFullscreen(!playerFragment.isFullscreen());
        }
    }
}
