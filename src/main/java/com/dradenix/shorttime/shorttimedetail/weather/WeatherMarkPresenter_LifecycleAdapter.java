package com.dradenix.shorttime.shorttimedetail.weather;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * ADAPTER: Generated class created by the Android Extension and Architecture Components Lifecycleannotation processor.
 * This class allows the code to navigate lifecycles of the objects without using reflection.
 */
public class WeatherMarkPresenter_LifecycleAdapter implements GeneratedAdapter {
    final WeatherMarkPresenter mReceiver;

    WeatherMarkPresenter_LifecycleAdapter(WeatherMarkPresenter receiver) {
        this.mReceiver = receiver;
    }

    /**
     * Only ON_CREATE is dispatched, and it goes to onCreate. Calls with onAny and all other events
     * do nothing. When a logger is given, it must approve the call first.
     */
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
    }
}
