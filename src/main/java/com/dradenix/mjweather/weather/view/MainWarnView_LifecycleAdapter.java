/*
 * Forwards lifecycle events to the MainWarnView it wraps: ON_RESUME calls its onResume and
 * ON_PAUSE calls its onPause, while calls made for ON_ANY and all other events are ignored. When a
 * MethodCallsLogger is given, a method runs only if the logger approves that name, so one event
 * cannot run it twice.
 */
package com.dradenix.mjweather.weather.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MainWarnView_LifecycleAdapter implements GeneratedAdapter {
    final MainWarnView view;

    MainWarnView_LifecycleAdapter(MainWarnView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onResume", 1)) {
                    this.view.onResume();
                }
                return;
            }
            if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onPause", 1)) {
                    this.view.onPause();
                }
            }
        }
    }
}
