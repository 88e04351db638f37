/*
 * Turns scroll gestures received on the event bus into pitch (mX) and yaw (mY) angles in degrees.
 * It exposes those angles as an inverted quaternion or as raw Euler values. startTracking
 * registers for ScrollDistance events, which are delivered on the main thread. The angle fields
 * are read and written only under the instance lock. Pitch is clamped to MAX_X_ANGLE on each side
 * of a base pitch that the aggregator supplies.
 */
package com.calvezo.player.mediaplayer360.headTracker;

import android.view.View;

import com.calvezo.player.core.event.PlayerEvent;

import de.greenrobot.event.EventBus;

import org.rajawali3d.math.MathUtil;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class TouchOrientationProvider implements EulerOrientationProvider {

    /**
     * A scroll axis whose magnitude is under half of the other axis is dropped, so a mostly
     * vertical drag does not also yaw.
     */
    public static final float MIN_X_Y_RATIO = 0.5f;
    private final View mSurfaceView;
    private double mX = 0;
    private double mY = 0;
    private double mBasePitch = 0;
    private final EventBus mEventBus;
    private boolean isTrackingEnabled;

    TouchOrientationProvider(View surfaceView, EventBus eventBus) {
        this.mSurfaceView = surfaceView;
        mEventBus = eventBus;
    }

    @Override
    public void startTracking() {
        // The isRegistered check lets startTracking be called repeatedly without registering
        // twice.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        isTrackingEnabled = true;
    }

    @Override
    public void stopTracking() {
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        isTrackingEnabled = false;
    }

    @Override
    public boolean isTracking() {
        return isTrackingEnabled;
    }

    @Override
    public synchronized Quaternion getOrientation(Quaternion result) {
        return result.identity().fromEuler(-mY - 90, -mX, 0).inverse();
    }

    public void onEventMainThread(PlayerEvent.ScrollDistance event) {
        handleScroll(event.getDistanceX(), event.getDistanceY());
    }

    private void handleScroll(float distanceX, float distanceY) {
        double surfaceViewMeasuredWidth = mSurfaceView.getMeasuredWidth();
        double surfaceViewMeasuredHeight = mSurfaceView.getMeasuredHeight();
        double ratio = (surfaceViewMeasuredWidth / surfaceViewMeasuredHeight);
        // Horizontal field of view derived from a 90-degree vertical one: for a 1920x1080 view,
        // ratio is about 1.778 and xFOV = 2*atan(1.778), about 121.3 degrees.
        double xFOV = Math.toDegrees(2 * Math.atan(ratio * Math.tan(Math.toRadians(45))));

        // Example: dx=10, dy=30 gives a ratio of 0.33, so dx becomes 0; dx=20, dy=30 gives 0.67,
        // so both are kept. Equal magnitudes skip both branches.
        if (Math.abs(distanceX) < Math.abs(distanceY)) {
            if (!(Math.abs(distanceX / distanceY) >= MIN_X_Y_RATIO)) {
                distanceX = 0;
            }
        } else if (Math.abs(distanceY) < Math.abs(distanceX)) {
            if (!(Math.abs(distanceY / distanceX) >= MIN_X_Y_RATIO)) {
                distanceY = 0;
            }
        }
        //For y angle we are using width ratio (horizontal sensitivity)
        double yAngle = distanceX * xFOV / surfaceViewMeasuredWidth;
        //For x angle we are using height ratio (vertical sensitivity)
        double xAngle = (double) OrientationProvider.MAX_X_ANGLE * distanceY / surfaceViewMeasuredHeight;
        synchronized (this) {
            // Java's % keeps the dividend's sign, so angles stay within (-360, 360); X is then
            // clamped before Y changes.
            mX = (mX + xAngle) % 360;
            updateXWithBasePitch();
            mY = (mY + yAngle) % 360;
        }
    }

    @Override
    public synchronized Vector3 getXYZ(Vector3 result) {
        return result.setAll(mX, mY, 0);
    }

    @Override
    public synchronized void setBasePitch(double mSensorPitch) {
        this.mBasePitch = mSensorPitch;
        updateXWithBasePitch();
    }

    private void updateXWithBasePitch() {
        // With a base pitch of 20, X is limited to the range [-70, 110].
        double newUpLimit = -OrientationProvider.MAX_X_ANGLE + mBasePitch;
        double newDownLimit = OrientationProvider.MAX_X_ANGLE + mBasePitch;
        mX = MathUtil.clamp(mX, newUpLimit, newDownLimit);
    }

}
