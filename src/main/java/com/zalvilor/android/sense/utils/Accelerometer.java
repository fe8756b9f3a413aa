package com.zalvilor.android.sense.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows how the phone is held, from the accelerometer: the face tracker is told which way is up.
 */
public class Accelerometer {

    public static final int DEG0 = 0;
    public static final int DEG90 = 1;
    public static final int DEG180 = 2;
    public static final int DEG270 = 3;

    private static int direction = DEG90;

    private final SensorManager sensorManager;
    private boolean started = false;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    direction = x > 0 ? DEG0 : DEG180;
                } else {
                    direction = y > 0 ? DEG90 : DEG270;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            started = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        sensorManager.unregisterListener(listener);
        started = false;
    }

    /**
     * The side of the phone that is up: {@link #DEG0} (turned left) .. {@link #DEG270}.
     */
    public static int getDirection() {
        return direction;
    }
}
