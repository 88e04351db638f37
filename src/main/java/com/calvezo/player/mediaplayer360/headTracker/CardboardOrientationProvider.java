/*
 * Turns Cardboard HeadTracker output into a Rajawali quaternion for the view. startTracking starts
 * the head tracker and registers a one-shot sensor listener. The first sensor event unregisters
 * that listener and posts setInitialFix, which reads the current orientation and stores a yaw
 * correction. Every getOrientation call first refreshes a yaw offset for the display rotation. It
 * then converts the last head-view matrix and multiplies in the initial fix and then the rotation
 * fix.
 */
package com.calvezo.player.mediaplayer360.headTracker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.vrtoolkit.cardboard.sensors.DeviceSensorLooper;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.google.vrtoolkit.cardboard.sensors.SystemClock;

import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

class CardboardOrientationProvider implements OrientationProvider {
    /**
     * Fixed rotations about Y, in degrees, shared by checkAndHandleRotation so that a rotation
     * change allocates no quaternion.
     */
    private static final Quaternion QUATERNION_Y_0 = new Quaternion().fromAngleAxis(Vector3.Axis.Y, 0);
    private static final Quaternion QUATERNION_Y_90 = new Quaternion().fromAngleAxis(Vector3.Axis.Y, 90);
    private static final Quaternion QUATERNION_Y_270 = new Quaternion().fromAngleAxis(Vector3.Axis.Y, 270);

    private final Display mDisplay;
    private final DeviceSensorLooper mSensorEventProvider;

    /**
     * Scratch storage reused on each getOrientation call: the 16-element array receives the 4x4
     * head-view matrix, which is copied into mMatrix for conversion.
     */
    private final float[] mRotationMatrix = new float[16];
    private final Matrix4 mMatrix = new Matrix4();
    private Quaternion mQuaternion = Quaternion.getIdentity();
    private final HeadTracker mCardboardTracker;
    /**
     * Stays at identity until the first sensor event after startTracking replaces it.
     */
    private Quaternion mInitialFix = QUATERNION_Y_0;
    private Quaternion mFixOrientationQuaternion = QUATERNION_Y_0;
    /**
     * Starts at 0, the value of Surface.ROTATION_0, so a display already at ROTATION_0 never
     * enters the switch and keeps the Y_0 fix.
     */
    private int mRotation;
    private SensorEventListener mSensorEventListener;
    private boolean isTrackingEnabled;

    CardboardOrientationProvider(Context context) {
        mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorEventProvider = new DeviceSensorLooper(mSensorManager);
        mSensorEventListener = new TrackingSensorEventListener();

        mCardboardTracker = new HeadTracker(mSensorEventProvider, new SystemClock(), mDisplay);
    }

    /**
     * Runs after the first sensor event of each tracking start, so the starting view faces a fixed yaw; ROTATION_0
     * adds 90 degrees, ROTATION_270 adds 180 and other rotations add nothing.
     */
    private void setInitialFix() {
        // Reset first so the orientation measured below is not already offset by an earlier
        // initial fix, while the rotation fix still applies.
        mInitialFix = QUATERNION_Y_0;
        Quaternion current = getOrientation(new Quaternion());
        Quaternion inverted = current.inverse();
        // The correction starts from the negated Z rotation, in degrees, of the inverted current
        // orientation.
        double yFix = -Math.toDegrees(inverted.getRotationZ());

        if (mDisplay.getRotation() == Surface.ROTATION_0) {
            yFix += 90;
        } else if (mDisplay.getRotation() == Surface.ROTATION_270) {
            yFix += 180;
        }
        mInitialFix = new Quaternion().fromAngleAxis(Vector3.Axis.Y, yFix);
    }

    @Override
    public void startTracking() {
        mCardboardTracker.startTracking();
        isTrackingEnabled = true;
        // Registered after the tracker starts, so the event that triggers setInitialFix comes from
        // a running tracker.
        mSensorEventProvider.registerListener(mSensorEventListener);
    }

    @Override
    public void stopTracking() {
        // Unregistering here covers a stop that happens before any sensor event arrived.
        mSensorEventProvider.unregisterListener(mSensorEventListener);
        isTrackingEnabled = false;
        mCardboardTracker.stopTracking();
    }

    @Override
    public boolean isTracking() {
        return isTrackingEnabled;
    }

    @Override
    public Quaternion getOrientation(Quaternion result) {
        checkAndHandleRotation();
        mCardboardTracker.getLastHeadView(mRotationMatrix, 0);
        mMatrix.setAll(mRotationMatrix);

        result.identity().fromMatrix(mMatrix).normalize();

        return result.multiply(mInitialFix).multiply(mFixOrientationQuaternion);
    }

    private void checkAndHandleRotation() {
        if (mRotation != mDisplay.getRotation()) {
            mRotation = mDisplay.getRotation();

            // ROTATION_180 has no case, so turning to it keeps whichever fix was set before.
            switch (mRotation) {
                case Surface.ROTATION_0:
                    mFixOrientationQuaternion = QUATERNION_Y_0;
                    break;
                case Surface.ROTATION_90:
                    mFixOrientationQuaternion = QUATERNION_Y_90;
                    break;
                case Surface.ROTATION_270:
                    mFixOrientationQuaternion = QUATERNION_Y_270;
                    break;
            }
        }
    }

    private class TrackingSensorEventListener implements SensorEventListener {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // Unregistering on the first event makes the fix run once per startTracking, and the
            // fix is posted to a Handler on this thread's looper instead of running inside the
            // callback.
            mSensorEventProvider.unregisterListener(this);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setInitialFix();
                }
            });
        }
    }

}
