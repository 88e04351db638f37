/*
 * Reports whether the device is held in landscape (fullscreen) or portrait by reading the
 * orientation sensor, not the configured screen rotation. enable() registers an observer on the
 * auto-rotate setting and turns on the current sensor listener, and disable() undoes both. While
 * auto-rotate is on, a ScreenOrientationEventListener maps sensor angles to a fullscreen flag;
 * while it is off, a DisabledOrientationEventListener ignores the sensor. Every change passes
 * through a DebounceListener, so the caller's listener hears only the last state after 350 ms
 * without further changes.
 */
package com.calvezo.player.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.calvezo.util.AndroidUtils;

public class FullscreenOrientationHandler {

    public interface OnFullscreenOrientationChangedListener {
        void onFullscreenOrientationChanged(boolean fullscreen);
    }

    /**
     * Milliseconds a new state must stay unchanged before the external listener is told about it.
     */
    private static final int DEFAULT_DELAY = 350;

    private final OnFullscreenOrientationChangedListener mInternalListener;
    private final Activity mContext;
    private boolean mEnabled;
    /**
     * Tolerance in degrees around 0, 90 and 270 that still counts as being at that angle.
     */
    private int mThreshold = 30;
    private ScreenOrientationEventListener mOrientationListener;
    /**
     * Auto-rotate value from the last read; compared with a fresh read to decide whether the
     * listener must be swapped.
     */
    private boolean mOrientationListenerEnabled;

    /**
     * The Handler created in DebounceListener binds to the looper of the constructing thread, so
     * this object must be built on a thread that has a looper, such as the main thread.
     */
    public FullscreenOrientationHandler(final Activity context, final OnFullscreenOrientationChangedListener listener) {
        mContext = context;
        mInternalListener = new DebounceListener(listener, DEFAULT_DELAY);
    }

    /**
     * getOrientationListener re-reads the auto-rotate setting first, so enabling also picks the
     * right listener type.
     */
    public void enable() {
        mEnabled = true;
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true,
                mContentObserver);
        getOrientationListener().enable();
    }

    /**
     * mEnabled is cleared first, so if getOrientationListener swaps listeners during this call,
     * the new listener is left disabled.
     */
    public void disable() {
        mEnabled = false;
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
        getOrientationListener().disable();
    }

    public boolean isFullscreenOrientation() {
        return getOrientationListener().isFullscreenOrientation();
    }

    /**
     * Zero or negative values are ignored and the old threshold is kept.
     */
    public void setThreshold(int threshold) {
        if (threshold > 0) {
            mThreshold = threshold;
        }
    }

    /**
     * Merges bursts of changes: each call stores the latest state and restarts the timer. For
     * example, true at 0 ms and false at 200 ms deliver only false, at 550 ms.
     */
    private class DebounceListener implements OnFullscreenOrientationChangedListener {
        private final Handler mHandler = new Handler();
        private final int mDelay;
        private final OnFullscreenOrientationChangedListener mExternalListener;
        private boolean mNewFullScreenState;
        private final Runnable mDeferredCall = new Runnable() {
            @Override
            public void run() {
                mExternalListener.onFullscreenOrientationChanged(mNewFullScreenState);
            }
        };

        private DebounceListener(OnFullscreenOrientationChangedListener externalListener, int delay) {
            mExternalListener = externalListener;
            mDelay = delay;
        }

        @Override
        public void onFullscreenOrientationChanged(boolean fullscreen) {
            mNewFullScreenState = fullscreen;
            // Removing the pending call first restarts the delay instead of queueing a second
            // delivery.
            mHandler.removeCallbacks(mDeferredCall);
            mHandler.postDelayed(mDeferredCall, mDelay);
        }
    }

    /**
     * Fires when the auto-rotate setting changes, so the listener type follows the setting while
     * the handler is enabled.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(final boolean selfChange) {
            updateOrientationListener();
        }
    };

    /**
     * Re-reads the setting on every access, so callers always get a listener that matches the
     * current auto-rotate value.
     */
    private ScreenOrientationEventListener getOrientationListener() {
        updateOrientationListener();
        return mOrientationListener;
    }


    private void updateOrientationListener() {
        final boolean oldOrientationListenerEnabled = mOrientationListenerEnabled;
        mOrientationListenerEnabled = AndroidUtils.isDisplayAutoRotateEnabled(mContext.getContentResolver());
        // Rebuilds only on first use or when the setting has changed, so the sensor state held by
        // the current listener is otherwise kept.
        if (mOrientationListener == null) {
            setOrientationListener(createOrientationListener(mOrientationListenerEnabled));
        } else if (mOrientationListenerEnabled != oldOrientationListenerEnabled) {
            setOrientationListener(createOrientationListener(mOrientationListenerEnabled));
        }
    }

    /**
     * Disables the old listener before replacing it, so two sensor listeners are not active
     * together; the new one then follows mEnabled.
     */
    public void setOrientationListener(ScreenOrientationEventListener listener) {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = listener;
        if (mEnabled) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * True gives a sensor-driven listener. False gives one whose enable, disable and sensor
     * callback do nothing, but whose fullscreen check still works.
     */
    private ScreenOrientationEventListener createOrientationListener(boolean enabled) {
        return enabled ? new ScreenOrientationEventListener(mContext) : new DisabledOrientationEventListener(mContext);
    }

    private class ScreenOrientationEventListener extends OrientationEventListener {

        private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        private boolean mFullscreen;

        public ScreenOrientationEventListener(final Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
            // Starts from the current configuration: any orientation other than portrait counts as
            // fullscreen.
            mFullscreen = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        }

        /**
         * Angles between the bands, such as 45 or 180 with threshold 30, leave the state
         * unchanged. ORIENTATION_UNKNOWN (-1), reported when the device lies flat, matches no band
         * either. For example, 350 is near 0 and sets portrait, while 100 is near 90 and sets
         * fullscreen.
         */
        @Override
        public void onOrientationChanged(final int orientation) {
            boolean previousFullscreen = mFullscreen;
            if (near(orientation, 0)) {
                mFullscreen = false;
            }
            if (near(orientation, 90) || near(orientation, 270)) {
                mFullscreen = true;
            }
            // Only real transitions reach the debouncer.
            if (mFullscreen != previousFullscreen) {
                mInternalListener.onFullscreenOrientationChanged(mFullscreen);
            }
        }

        /**
         * With threshold 30, near(350, 0) calls between(-30, 350, 30), which wraps to 330..360 and
         * returns true; near(100, 90) checks the range 60..120.
         */
        private boolean near(int value, int angle) {
            return between(angle - mThreshold, value, angle + mThreshold);
        }

        // A negative lower bound wraps around 360 degrees
        private boolean between(int a, int b, int c) {
            // Bounds are inclusive. A negative lower bound is split into [360 + a, 360] and [0,
            // c], so -1 falls in neither range.
            boolean result = false;
            if (a < 0) {
                if (between(360 + a, b, 360) || between(0, b, c)) {
                    result = true;
                }
            } else {
                if (a <= b && b <= c) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Can switch to fullscreen from the display's rotation and shape even without a sensor
         * event, but never switches back to portrait here.
         */
        public boolean isFullscreenOrientation() {
            if (!mFullscreen && isLandscapeOrientation()) {
                mFullscreen = true;
            }
            return mFullscreen;
        }

        /**
         * Combines rotation with pixel size because on a device whose natural orientation is
         * landscape, ROTATION_0 is already landscape.
         */
        @SuppressLint("NewApi")
        private boolean isLandscapeOrientation() {
            final int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
            final boolean reversedOrientation;

            mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            final int width = mDisplayMetrics.widthPixels;
            final int height = mDisplayMetrics.heightPixels;

            // For example, a phone at ROTATION_0 measuring 1080x1920 takes this branch and gives
            // false. A tablet at ROTATION_0 measuring 1920x1080 takes the else branch and gives
            // true.
            if ((isPortraitRotation(rotation) && height > width) ||
                    (isLandscapeRotation(rotation) && width > height)) {
                // if the width is greater than the height in portrait mode or height is bigger in landscape, then we are in a tablet device
                reversedOrientation = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
            } else {
                reversedOrientation = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
            }
            return reversedOrientation;
        }

        private boolean isPortraitRotation(final int rotation) {
            return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        }

        private boolean isLandscapeRotation(final int rotation) {
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        }
    }

    /**
     * Used while auto-rotate is off: it never registers with the sensor, yet
     * isFullscreenOrientation still answers from the configuration and the display shape.
     */
    private class DisabledOrientationEventListener extends ScreenOrientationEventListener {
        public DisabledOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {}

        @Override
        public void enable() {}

        @Override
        public void disable() {}
    }
}
