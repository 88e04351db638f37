/*
 * Combines a touch provider and a sensor provider into one orientation. A sensor reading exactly
 * equal to identity is treated as not working, and the touch orientation is then used alone.
 * Otherwise the sensor's pitch becomes the touch provider's base pitch, and the touch X and Y
 * angles are applied on either side of the sensor quaternion. Start, stop and the tracking state
 * are forwarded to both providers.
 */
package com.calvezo.player.mediaplayer360.headTracker;

import android.support.annotation.NonNull;

import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class OrientationProviderAggregator implements OrientationProvider {

    private final EulerOrientationProvider mTouchOrientationProvider;
    private final OrientationProvider mSensorOrientationProvider;
    /**
     * Scratch quaternions reused on every getOrientation call; isSensorBroken also writes mSensor.
     */
    private final Quaternion mTouchX = Quaternion.getIdentity();
    private final Quaternion mSensor = Quaternion.getIdentity();
    private final Quaternion mTouchY = Quaternion.getIdentity();
    private final Quaternion mSensorInverted = Quaternion.getIdentity();

    private Vector3 mTouchAngles = new Vector3();

    public OrientationProviderAggregator(@NonNull EulerOrientationProvider mTouchOrientationProvider, @NonNull OrientationProvider sensorOrientationProvider) {
        this.mTouchOrientationProvider = mTouchOrientationProvider;
        this.mSensorOrientationProvider = sensorOrientationProvider;
    }

    @Override
    public void startTracking() {
        mSensorOrientationProvider.startTracking();
        mTouchOrientationProvider.startTracking();
    }

    @Override
    public void stopTracking() {
        mSensorOrientationProvider.stopTracking();
        mTouchOrientationProvider.stopTracking();
    }

    @Override
    public boolean isTracking() {
        return mSensorOrientationProvider.isTracking() || mTouchOrientationProvider.isTracking();
    }

    @Override
    public Quaternion getOrientation(Quaternion result) {
        Quaternion orientation;
        if (isSensorBroken()) {
            orientation = mTouchOrientationProvider.getOrientation(result);
        } else {
            // The sensor is queried again here, after isSensorBroken has already filled mSensor
            // once in the same call.
            mSensorOrientationProvider.getOrientation(mSensor);
            mSensorInverted.setAll(mSensor).inverse();

            // X rotation of the inverse, in degrees; the touch provider clamps its X angle to
            // within MAX_X_ANGLE of this value.
            double sensorPitch = Math.toDegrees(mSensorInverted.getRotationX());

            mTouchOrientationProvider.setBasePitch(sensorPitch);
            mTouchOrientationProvider.getXYZ(mTouchAngles);

            mTouchX.fromAngleAxis(Vector3.Axis.X, mTouchAngles.x);
            mTouchY.fromAngleAxis(Vector3.Axis.Y, mTouchAngles.y);

            // Quaternion multiplication does not commute, so the touch X rotation must stay left
            // of the sensor rotation and the touch Y rotation right of it.
            orientation = result.identity()
                    .multiply(mTouchX)
                    .multiply(mSensor)
                    .multiply(mTouchY);
        }
        return orientation;
    }

    private boolean isSensorBroken() {
        // Only an exact match counts as broken, so a reading that is merely close to identity
        // still takes the sensor path.
        Quaternion identity = Quaternion.getIdentity();
        return mSensorOrientationProvider.getOrientation(mSensor).equals(identity);
    }

}
