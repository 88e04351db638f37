/*
 * Chooses the orientation source for a surface view. When both an accelerometer and a gyroscope
 * exist, a touch provider and a Cardboard sensor provider are combined by an aggregator. Otherwise
 * touch input alone drives the view. Each call to create builds new providers.
 */
package com.calvezo.player.mediaplayer360.headTracker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;

import de.greenrobot.event.EventBus;

public class OrientationProviderFactory {

    private final Context mContext;
    private final EventBus mEventBus;

    public OrientationProviderFactory(Context context, EventBus eventBus) {
        this.mContext = context;
        this.mEventBus = eventBus;
    }

    public OrientationProvider create(View mSurfaceView) {
        OrientationProvider sensorProvider = getSensorProvider();
        // Both branches build a fresh touch provider bound to the same surface view and event bus.
        return sensorProvider == null ? new TouchOrientationProvider(mSurfaceView, mEventBus) :
                new OrientationProviderAggregator(
                        new TouchOrientationProvider(mSurfaceView, mEventBus),
                        sensorProvider);
    }

    private OrientationProvider getSensorProvider() {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        return (isCardboardSensorsAvailable(sensorManager)) ? new CardboardOrientationProvider(mContext) : null;
    }

    private static boolean isCardboardSensorsAvailable(SensorManager sensorManager) {
        return getAccelerometer(sensorManager) != null && getGyroscope(sensorManager) != null;
    }

    private static Sensor getAccelerometer(SensorManager sensorManager) {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * A null result means no gyroscope of either type, which makes create fall back to touch-only
     * orientation.
     */
    private static Sensor getGyroscope(SensorManager sensorManager) {
        Sensor gyroscope = null;

        // The uncalibrated gyroscope is not used on HTC devices
        if (!Build.MANUFACTURER.equals("HTC")) {
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
        }

        if (gyroscope == null) {
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
        return gyroscope;
    }

}
