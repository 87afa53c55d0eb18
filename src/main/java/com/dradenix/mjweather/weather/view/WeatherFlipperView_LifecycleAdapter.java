/*
 * Passes an owner's ON_RESUME and ON_PAUSE events to WeatherFlipperView's onResume and onPause,
 * doing nothing for other events.
 */
package com.dradenix.mjweather.weather.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WeatherFlipperView_LifecycleAdapter implements GeneratedAdapter {
    final WeatherFlipperView weatherFlipperView;

    WeatherFlipperView_LifecycleAdapter(WeatherFlipperView view) {
        this.weatherFlipperView = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Any-event dispatches are ignored, since the view has no handler for them.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // A present logger must approve the call first, which keeps a handler from running
                // twice for one event; without a logger the call is made directly.
                if (!hasLogger || logger.approveCall("onResume", 1)) {
                    this.weatherFlipperView.onResume();
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onPause", 1)) {
                    this.weatherFlipperView.onPause();
                }
            }
        }
    }
}
