/*
 * Each sensor event is copied, smoothed by a MeanFilter, and its x and y divided by 9.81 before
 * reaching the GravityReceiver. A phone tilted fully onto one axis gives about 1 or -1, and flat
 * gives 0. Every delivered event also raises the flag in SensorHolder.
 */
package com.dradenix.weathersence.screen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dradenix.weathersence.fsensor.MeanFilter;

/**
 * Smooths the gravity sensor and hands the tilt on; reset forgets the smoothing, stop ends
 * delivery for good.
 */
public class CustomSensorListener implements SensorEventListener {
    public interface GravityReceiver {
        void onGravity(float x, float y);
    }

    private final GravityReceiver receiver;
    private final MeanFilter filter = new MeanFilter();
    private boolean stopped;

    public CustomSensorListener(GravityReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (stopped) {
            return;
        }
        SensorHolder.mGravityValid = true;
        // The filter gets its own copy rather than the event's array, which the framework may
        // reuse for later events.
        float[] values = filter.filter(event.values.clone());
        receiver.onGravity(values[0] / 9.81f, values[1] / 9.81f);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void reset() {
        filter.reset();
    }

    public void stop() {
        stopped = true;
    }
}
