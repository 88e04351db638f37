/*
 * Closes the overlay automatically after a period without input while playback is running.
 * Touches, key events, hover moves and showing the layer each restart one delayed message on an
 * inner handler. Hiding or destroying the layer cancels that message. When the message fires, the
 * handler either reschedules itself (while scrubbing, or when a focused child is present outside
 * fullscreen) or, if the player is playing or buffering, posts a close event on the bus.
 */
package com.calvezo.player.controller.overlay.layer;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvezo.player.Config;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.controller.event.ControllerEvent;
import com.calvezo.player.controller.event.ControllerEventListener;
import com.calvezo.player.controller.overlay.OverlayController;
import com.calvezo.player.controller.overlay.event.OverlayControllerEvent;
import com.calvezo.player.core.PlaybackState;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class AutoCloseableLayerView extends TopPanelAwareLayerView
                                             implements ControllerEventListener.HoverMove {
    /**
     * Created with the default Handler constructor, so it runs on the Looper of the thread that
     * builds the view; at most one close message is pending at a time.
     */
    private final AutoCloseHandler mAutoCloseHandler;

    public AutoCloseableLayerView(final VideoPlayerFragment playerFragment, final EventBus eventBus, @LayoutRes final int layoutId) {
        super(playerFragment, eventBus, layoutId);
        mAutoCloseHandler = new AutoCloseHandler(playerFragment, eventBus);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs before the view hierarchy dispatches the touch, so any touch inside the layer,
        // including on child views, restarts the countdown.
        updateCloseTimeout();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        updateCloseTimeout();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Subclasses can override this; a negative value disables auto-close, because
     * updateCloseTimeout then schedules nothing.
     */
    protected int getCloseTimeout() {
        return Config.OverlayController.SHOW_TIMEOUT;
    }

    private void updateCloseTimeout() {
        final int timeout = getCloseTimeout();
        if (timeout >= 0) {
            mAutoCloseHandler.requestClose(timeout);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        updateCloseTimeout();
    }

    @Override
    public void onHide() {
        super.onHide();
        mAutoCloseHandler.resetClose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAutoCloseHandler.resetClose();
    }

    @Override
    public void onEventMainThread(ControllerEvent.HoverMove event) {
        updateCloseTimeout();
    }

    /**
     * Focus counts only outside touch mode, that is, during key navigation; a focused child then
     * keeps the overlay open unless the player is fullscreen.
     */
    private boolean containsFocusedChild() {
        return !isInTouchMode() && (hasFocus() || getFocusedChild() != null);
    }

    class AutoCloseHandler extends Handler {
        /**
         * Weak references mean a pending message does not keep the fragment or bus reachable; if
         * either has been collected, the message is ignored.
         */
        private final WeakReference<VideoPlayerFragment> mPlayerFragment;

        private final WeakReference<EventBus> mEventBus;

        public AutoCloseHandler(final VideoPlayerFragment playerFragment, final EventBus eventBus) {
            mPlayerFragment = new WeakReference<>(playerFragment);
            mEventBus = new WeakReference<>(eventBus);
        }

        public void requestClose(final int timeout) {
            // Removing everything first turns each call into a restart: with a timeout of 5000 ms,
            // touches at 1 s and 3 s leave a single close due at 8 s.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(0, timeout);
        }

        public void resetClose() {
            removeCallbacksAndMessages(null);
        }

        private boolean isScrubbing() {
            final VideoPlayerFragment playerFragment = mPlayerFragment.get();
            if (playerFragment != null) {
                final OverlayController overlayController = playerFragment.getController(OverlayController.class);
                return overlayController != null && overlayController.isScrubbing();
            }
            return false;
        }

        @Override
        public void handleMessage(final Message msg) {
            final VideoPlayerFragment playerFragment = mPlayerFragment.get();
            final EventBus eventBus = mEventBus.get();
            if (playerFragment != null && eventBus != null) {
                // Reschedules instead of closing while scrubbing, or when the player is not
                // fullscreen and a child holds focus; in fullscreen, focus never delays the close.
                if (isScrubbing() || !(playerFragment.isFullscreen() || !containsFocusedChild())) {
                    updateCloseTimeout();
                    return;
                }
                final PlaybackState playbackState = playerFragment.getPlaybackState();
                // When playback is paused or stopped, nothing is posted and nothing is
                // rescheduled, so the overlay stays until new input or a show restarts the timer.
                if (playbackState.isPlaying() || playbackState.isBuffering()) {
                    // Drops any message queued in the meantime, so a second close event does not
                    // follow.
                    resetClose();
                    eventBus.post(new OverlayControllerEvent.Close());
                }
            }
        }
    }
}
