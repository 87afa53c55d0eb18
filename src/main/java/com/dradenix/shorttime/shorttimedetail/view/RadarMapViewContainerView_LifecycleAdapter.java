/*
 * Forwards lifecycle events from an owner to a RadarMapViewContainerView. ON_PAUSE calls
 * onActivityPause and ON_RESUME calls onActivityResume, while other events and onAny passes do
 * nothing.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RadarMapViewContainerView_LifecycleAdapter implements GeneratedAdapter {
    final RadarMapViewContainerView container;

    RadarMapViewContainerView_LifecycleAdapter(RadarMapViewContainerView container) {
        this.container = container;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With a logger, each call runs only if approveCall returns true for that method name;
        // without one, the call always runs.
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onActivityPause", 1)) {
                    container.onActivityPause();
                }

            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onActivityResume", 1)) {
                    container.onActivityResume();
                }

            }
        }
    }
}
