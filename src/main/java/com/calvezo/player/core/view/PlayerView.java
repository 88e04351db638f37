/*
 * Hosts the player as a RelativeLayout with a centred, wrap-content FrameLayout for the playback
 * surface and a full-size layout for overlays stacked above it. Touches go to a ViewTouchListener
 * before normal dispatch, and hovers go to a ViewHoverListener on API 14 and later; both get the
 * same event bus. Controller events on that bus set or toggle fullscreen, which posts a
 * FullscreenChanged event and relays out after the medium animation time, while playback state
 * keeps the screen on for any state that is not inactive. The constructor registers the view on
 * the bus, and destroy unregisters it.
 */
package com.calvezo.player.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calvezo.player.Config;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.event.ControllerEvent;
import com.calvezo.player.controller.event.ControllerEventListener;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.core.PlaybackState;
import com.calvezo.player.core.event.PlayerEvent;
import com.calvezo.player.core.event.PlayerEventListener;

import de.greenrobot.event.EventBus;

public class PlayerView extends RelativeLayout implements
        ControllerEventListener.DoubleTap, ControllerEventListener.MouseClick,
        ControllerEventListener.ZoomAction, PlayerEventListener.StateChanged {

    /** The view touch listener. */
    private ViewTouchListener mViewTouchListener;

    /** The event bus. */
    private final EventBus mEventBus;

    /** The handler. */
    private final Handler mHandler;

    /** The player overlays holder. */
    private ViewGroup mOverlayHolder;

    /** The player playback holder. */
    private ViewGroup mPlaybackHolder;

    /** The full screen flag. */
    private boolean mFullscreen;

    public PlayerView(Context context) {
        this((VideoPlayerFragment) null, (EventBus) null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this((VideoPlayerFragment) null, (EventBus) null);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        this((VideoPlayerFragment) null, (EventBus) null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PlayerView(final VideoPlayerFragment videoPlayerFragment, final EventBus eventBus) {
        // The fragment's activity is the context for this view and for both holders.
        super(videoPlayerFragment.getActivity());
        mEventBus = eventBus;
        mViewTouchListener = new ViewTouchListener(videoPlayerFragment, this, eventBus);
        // A Handler built without a looper binds to the looper of the thread constructing the
        // view.
        mHandler = new Handler();
        setOnTouchListener(mViewTouchListener);
        // setOnHoverListener exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setOnHoverListener(new ViewHoverListener(eventBus));
        }
        setBackgroundColor(Config.View.BACKGROUND_COLOR);
        initPlaybackHolder(videoPlayerFragment.getActivity());
        // The overlay holder is added after the playback holder, so it is drawn on top and is
        // offered touches first.
        initOverlayHolder(videoPlayerFragment.getActivity());
        if (mEventBus != null) {
            mEventBus.register(this);
        }
    }

    private void initPlaybackHolder(final Context context) {
        mPlaybackHolder = new FrameLayout(context);
        // WRAP_CONTENT with CENTER_IN_PARENT lets the playback child size itself and keeps it
        // centred in this layout.
        LayoutParams playbackViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playbackViewLayoutParams.addRule(CENTER_IN_PARENT);
        addView(mPlaybackHolder, playbackViewLayoutParams);
    }

    private void initOverlayHolder(final Context context) {
        mOverlayHolder = new RelativeLayout(context);
        LayoutParams overlaysHolderLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mOverlayHolder, overlaysHolderLayoutParams);
    }

    public void destroy() {
        // remove all scheduled tasks
        mHandler.removeCallbacksAndMessages(null);
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every event reaching this view, including ones a child will consume,
        // before normal dispatch decides who handles it.
        mViewTouchListener.onDispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mEventBus != null) {
            // Relays focus changes onto the bus as a controller event; without a bus the change is
            // not forwarded.
            mEventBus.post(new ControllerEvent.WindowFocusChanged(hasWindowFocus));
        }
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    public void setFullscreen(final boolean fullscreen) {
        // Only a real change posts the event and schedules a relayout; setting the current value
        // again does nothing.
        boolean modeChanged = mFullscreen != fullscreen;
        mFullscreen = fullscreen;
        if (modeChanged) {
            mEventBus.post(new OverlayControllerEvent.FullscreenChanged(fullscreen));

            // request a new layout once the animation has finished
            final int animationTimeMs = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            updateLayoutBoundsAfterAnimation(animationTimeMs);
        }
    }

    private void updateLayoutBoundsAfterAnimation(final int animationTimeMs) {
        // The Runnable runs on the UI thread once the delay has passed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, animationTimeMs);
    }

    @Override
    public void onEventMainThread(ControllerEvent.ZoomAction event) {
        // Takes the fullscreen flag from the event, while a mouse click toggles the current flag.
        setFullscreen(event.isFullscreen());
    }

    @Override
    public void onEventMainThread(ControllerEvent.MouseClick event) {
        setFullscreen(!isFullscreen());
    }

    @Override
    public void onEventMainThread(PlayerEvent.StateChanged event) {
        PlaybackState playbackState = event.getPlaybackState();
        // Keeps the screen on for every playback state that does not report itself inactive.
        setKeepScreenOn(!playbackState.isInactive());
    }

    @Override
    public void onEventMainThread(ControllerEvent.DoubleTap event) {
        // A double tap only redraws the view and leaves the fullscreen flag unchanged.
        invalidate();
    }

    public ViewGroup getOverlayHolder() {
        return mOverlayHolder;
    }

    public ViewGroup getPlaybackHolder() {
        return mPlaybackHolder;
    }
}
