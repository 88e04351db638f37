// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.sensors.DeviceSensorLooper: while
// started, delivers the device's rotation sensor events, on a thread of its own, to its listeners.
package com.google.vrtoolkit.cardboard.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceSensorLooper {
    private final SensorManager mSensorManager;
    private final CopyOnWriteArrayList<SensorEventListener> mListeners = new CopyOnWriteArrayList<>();
    private HandlerThread mThread;

    private final SensorEventListener mDispatcher = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            for (SensorEventListener listener : mListeners) {
                listener.onSensorChanged(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            for (SensorEventListener listener : mListeners) {
                listener.onAccuracyChanged(sensor, accuracy);
            }
        }
    };

    public DeviceSensorLooper(SensorManager sensorManager) {
        mSensorManager = sensorManager;
    }

    public synchronized void start() {
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread("sensor");
        mThread.start();
        // Listens to one fused rotation-vector sensor; the Cardboard SDK's looper registers the
        // raw accelerometer and gyroscope, which its head tracker then fuses.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        if (sensor != null) {
            mSensorManager.registerListener(mDispatcher, sensor, SensorManager.SENSOR_DELAY_GAME,
                    new Handler(mThread.getLooper()));
        }
    }

    public synchronized void stop() {
        if (mThread == null) {
            return;
        }
        mSensorManager.unregisterListener(mDispatcher);
        mThread.quitSafely();
        mThread = null;
    }

    public void registerListener(SensorEventListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void unregisterListener(SensorEventListener listener) {
        mListeners.remove(listener);
    }
}
