/*
 * Playback overlay layer that holds the blinking record indicator and the watch-timeout text. It
 * turns keyboard or remote activity into ControllerEvent.Tap posts on the event bus. Record start
 * and stop events toggle the indicator once onCreate has registered the layer, and the
 * WatchTimeoutViewManager starts and stops together with that registration. The fragment is kept
 * only to ask whether playback is fullscreen, which decides which of the two input paths posts
 * Tap.
 */
package com.calvezo.player.controller.overlay.layer.playback;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.calvezo.player.R;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.event.ControllerEvent;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.controller.overlay.event.OverlayControllerEventListener;
import com.calvezo.player.controller.overlay.layer.LayerView;
import com.calvezo.player.controller.overlay.layer.WatchTimeoutViewManager;

import de.greenrobot.event.EventBus;

public final class PlaybackLayerView extends LayerView implements
        OverlayControllerEventListener.RecordStart,
        OverlayControllerEventListener.RecordStop {

    private final VideoPlayerFragment mPlayerFragment;

    private final WatchTimeoutViewManager mWatchTimeoutViewManager;

    private final View mRecordIndicator;

    public PlaybackLayerView(Context context, EventBus bus, VideoPlayerFragment playerFragment) {
        super(context, bus, R.layout.playback_layer);
        mPlayerFragment = playerFragment;

        mRecordIndicator = findViewById(R.id.indicator_rec);
        // The indicator starts hidden until a RecordStart event arrives.
        mRecordIndicator.setVisibility(GONE);

        mWatchTimeoutViewManager = new WatchTimeoutViewManager(context,
                (TextView) findViewById(R.id.watch_timeout_text), bus);

        setupKeyboardNavigation();
    }

    private void setupKeyboardNavigation() {
        setFocusable(true);
        // this layer takes focus only if none of its children wants it
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Outside fullscreen, focus arriving on the layer is what posts Tap; inside fullscreen,
        // the key listener below does it instead.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // show controls when this layer gains focus outside fullscreen
                if (!isInTouchMode() && hasFocus && !mPlayerFragment.isFullscreen()) {
                    getEventBus().post(new ControllerEvent.Tap());
                }
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // show controls when user interacts with keyboard
                if (!isInTouchMode() && mPlayerFragment.isFullscreen()) {
                    getEventBus().post(new ControllerEvent.Tap());
                }
                // Returning false leaves every key unconsumed, so focus movement and other
                // handlers still see it; the listener runs for press and release alike.
                return false;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With a null bus the layer neither registers nor starts the timeout manager, and
        // onDestroy skips both in turn.
        if (getEventBus() != null) {
            getEventBus().register(this);
            mWatchTimeoutViewManager.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getEventBus() != null) {
            getEventBus().unregister(this);
            mWatchTimeoutViewManager.stop();
        }
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.RecordStart event) {
        setRecordButtonVisible(true);
    }

    @Override
    public void onEventMainThread(OverlayControllerEvent.RecordStop event) {
        setRecordButtonVisible(false);
    }

    private void setRecordButtonVisible(boolean isVisible) {
        // Clearing first means a repeated RecordStart restarts a single animation, and RecordStop
        // leaves none running on the hidden view.
        mRecordIndicator.clearAnimation();
        if (!isVisible) {
            mRecordIndicator.setVisibility(GONE);
        } else {
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            // Alpha goes from 1 to 0 in 1000 ms and REVERSE brings it back, so the indicator
            // blinks on a 2-second cycle until cleared.
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            mRecordIndicator.setVisibility(VISIBLE);
            mRecordIndicator.startAnimation(animation);
        }
    }

}
