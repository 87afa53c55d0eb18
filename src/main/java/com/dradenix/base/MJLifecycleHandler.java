package com.dradenix.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradenix.base.event.AppIntoBackground;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the started activities of the process, so the app knows whether it is in the front.
 * Registered with the Application; when the count falls to 0 the app went to the background and
 * AppIntoBackground(true) and AppStateChangeEvent(false) are posted, and the reverse when it
 * rises from 0 again.
 */
public class MJLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int sStarted;
    private static boolean sWasStarted;

    public boolean isApplicationInForeground() {
        return sStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStarted++;
        if (sStarted == 1 && sWasStarted) {
            EventBus.getDefault().post(new AppIntoBackground(false));
            EventBus.getDefault().post(new AppStateChangeEvent(true));
        }
        sWasStarted = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sStarted > 0) {
            sStarted--;
            if (sStarted == 0 && !activity.isChangingConfigurations()) {
                EventBus.getDefault().post(new AppIntoBackground(true));
                EventBus.getDefault().post(new AppStateChangeEvent(false));
            } else if (sStarted == 0) {
                sWasStarted = false;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
