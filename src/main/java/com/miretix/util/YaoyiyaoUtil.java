/*
 * Detects a shake by listening to the accelerometer. When any axis reaches the threshold given to
 * register, it calls the listener once, then ignores readings for two seconds. All state is
 * static, so only one registration is active at a time and a later register replaces the threshold
 * and listener. register must run before unregister, which uses the SensorManager that register
 * stored.
 */
package com.miretix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;

/**
 * Shake detection; the acceleration threshold is passed to register
 */

public class YaoyiyaoUtil{
    private static SensorManager manager;
    private static int value;
    private static boolean isShake;
    private static OnYaoyiyaoListener listener;
    /**
     * Both listener objects send events to the same handler; register and unregister choose
     * between them by the same SDK check, so the one registered is the one removed.
     */
    private static final SensorEventListener sensorEventListener=new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            YaoyiyaoUtil.yaoYiYaoOperation(sensorEvent);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
    private static final SensorEventListener2 sensorEventListener2 = new SensorEventListener2() {
        @Override
        public void onFlushCompleted(Sensor sensor) {

        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            YaoyiyaoUtil.yaoYiYaoOperation(sensorEvent);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * Samples at SENSOR_DELAY_UI; value is the threshold each axis is compared against.
     */
    public static void register(Context context, int value, OnYaoyiyaoListener listener) {
        YaoyiyaoUtil.value = value;
        YaoyiyaoUtil.listener = listener;
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerListener(sensorEventListener
                        , manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                        , SensorManager.SENSOR_DELAY_UI);
            } else {
                manager.registerListener(sensorEventListener2
                        , manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                        , SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public static void unregister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.unregisterListener(sensorEventListener);
        } else {
            manager.unregisterListener(sensorEventListener2);
        }
    }

    @SuppressLint("HandlerLeak")
    private static void yaoYiYaoOperation(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //Get sensor values in three directions
            float[] values = sensorEvent.values;
            float x = values[0];// x-axis direction acceleration
            float y = values[1];// y-axis direction acceleration
            float z = values[2];// z-axis direction acceleration
            // Each axis is checked against +value and -value in m/s², gravity included. With value
            // 15, x=16 triggers, while a device lying flat (z about 9.8) does not.
            if (!isShake && (x >= value || x <= -value || y >= value || y <= -value || z >= value || z <= -value)) {
                //shake
                isShake = true;
                if (listener != null) listener.onFinish();
                // The Handler binds to the calling thread's looper. Sensor events registered
                // without a handler arrive on the main thread, so the reset runs there after 2000
                // ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShake=false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Called once for each detected shake.
     */
    public interface OnYaoyiyaoListener {
        void onFinish();
    }

}
