/*
 * Forwards lifecycle events to WeatherAndShortView, calling its onResume on ON_RESUME and its
 * onPause on ON_PAUSE and ignoring every other event.
 */
package com.dradenix.mjweather.weather.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WeatherAndShortView_LifecycleAdapter implements GeneratedAdapter {
    final WeatherAndShortView weatherAndShortView;

    WeatherAndShortView_LifecycleAdapter(WeatherAndShortView view) {
        this.weatherAndShortView = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Dispatches flagged onAny are skipped, because only the resume and pause handlers are
        // wired here.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // With no logger the call always runs; with one, approveCall decides, so the same
                // handler is not run twice in one dispatch.
                if (!hasLogger || logger.approveCall("onResume", 1)) {
                    this.weatherAndShortView.onResume();
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onPause", 1)) {
                    this.weatherAndShortView.onPause();
                }
            }
        }
    }
}
