package com.calvezo.player.output;

import android.support.v7.media.MediaRouter;

import com.calvezo.util.Log;
import com.google.common.base.Preconditions;

/**
 * Tiny helper class for tracking output devices through the user session.
 */
public class OutputDeviceTracker {

    private static final String TAG = Log.makeLogTag(OutputDeviceTracker.class);

    private final OutputDeviceManager mOutputDeviceManager;

    private final DeviceTrackingCallback mDeviceTrackingCallback;

    /**
     * Guards against double registration; changed only while holding the tracker's lock.
     */
    private volatile boolean mEnabled;

    public OutputDeviceTracker(DeviceTrackingCallback deviceTrackingCallback) {

        Preconditions.checkNotNull(deviceTrackingCallback, "Specified callback may not be null!");

        mOutputDeviceManager = OutputDeviceManager.getInstance();

        mDeviceTrackingCallback = deviceTrackingCallback;
    }

    public synchronized void attach() {

        // call immediately to ensure we get the current state of the world
        mDeviceTrackingCallback.fireAction(null);

        if (mEnabled) {
            Log.d(TAG, "Device tracker is already attached, ignoring the call...");
            return;
        }

        // If the manager is not connected, tracking stays off, and a later attach after connect is
        // needed to enable it.
        if (!mOutputDeviceManager.isConnected()) {
            Log.w(TAG, "Output device manager is not connected! Device tracking is not possible!");
            return;
        }

        mOutputDeviceManager.addCallback(mDeviceTrackingCallback);

        mEnabled = true;
    }

    public synchronized void detach() {

        // call immediately to ensure we get the current state of the world on detach
        mDeviceTrackingCallback.fireAction(null);

        if (!mEnabled) {
            Log.d(TAG, "Device tracker has not been attached, ignoring the call...");
            return;
        }

        mOutputDeviceManager.removeCallback(mDeviceTrackingCallback);

        mEnabled = false;
    }

    public static abstract class DeviceTrackingCallback extends MediaRouter.Callback {
        /**
         * Does some specific action, according to a new connected device type, or existing behaviour,
         * according to a disconnected device type.
         *
         * @param device represents remote device.
         */
        protected abstract void fireAction(MediaRouter.RouteInfo device);
    }

}
