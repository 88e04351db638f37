// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.sensors.HeadTracker: the head's
// orientation taken from the device's rotation sensor, turned to the display's rotation.
package com.google.vrtoolkit.cardboard.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;

public class HeadTracker implements SensorEventListener {
    private final DeviceSensorLooper mSensorLooper;
    private final Display mDisplay;
    private final float[] mSensorRotation = new float[16];
    private final float[] mRotation = new float[16];

    /**
     * The clock is not read: the orientation is the last sensor event's, with no prediction.
     */
    public HeadTracker(DeviceSensorLooper sensorLooper, SystemClock clock, Display display) {
        mSensorLooper = sensorLooper;
        mDisplay = display;
        Matrix.setIdentityM(mRotation, 0);
    }

    public void startTracking() {
        mSensorLooper.registerListener(this);
        mSensorLooper.start();
    }

    public void stopTracking() {
        mSensorLooper.unregisterListener(this);
        mSensorLooper.stop();
    }

    /**
     * The head view: the inverse of the head's last rotation (identity before any sensor event).
     */
    public synchronized void getLastHeadView(float[] headView, int offset) {
        Matrix.transposeM(headView, offset, mRotation, 0);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only rotation-vector events are used, whereas the SDK's tracker fuses accelerometer and
        // gyroscope events itself and predicts the head's pose ahead.
        if (event.sensor.getType() != Sensor.TYPE_GAME_ROTATION_VECTOR
                && event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        SensorManager.getRotationMatrixFromVector(mSensorRotation, event.values);
        int x = SensorManager.AXIS_X;
        int y = SensorManager.AXIS_Y;
        switch (mDisplay.getRotation()) {
            case Surface.ROTATION_90:
                x = SensorManager.AXIS_Y;
                y = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                x = SensorManager.AXIS_MINUS_X;
                y = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                x = SensorManager.AXIS_MINUS_Y;
                y = SensorManager.AXIS_X;
                break;
        }
        synchronized (this) {
            SensorManager.remapCoordinateSystem(mSensorRotation, x, y, mRotation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
