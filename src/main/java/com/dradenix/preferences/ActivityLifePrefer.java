package com.dradenix.preferences;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The app's activity starts and stops of this run, which tell whether the app is in the front;
 * and whether the city list changed since it was reported.
 * MJApplication registers {@link #callbacks()} to keep the counts.
 */
public class ActivityLifePrefer extends BaseProcessSafePreference {

    private static ActivityLifePrefer sInstance;

    public enum KeyConstant implements IPreferKey {
        START_COUNT,
        STOP_COUNT,
        IS_APP_BACKGROUND,
        CITY_LIST_CHANGED,
    }

    private ActivityLifePrefer(Context context) {
        super(context, false);
    }

    public static synchronized ActivityLifePrefer getInstance() {
        Context context = AppDelegate.getAppContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new ActivityLifePrefer(context);
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "activity_life";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public int getStartCount() {
        return getInt(KeyConstant.START_COUNT, 0);
    }

    public int getStopCount() {
        return getInt(KeyConstant.STOP_COUNT, 0);
    }

    /** True until an activity starts, and again once every started activity stopped. */
    public boolean getIsAppBackground() {
        return getBoolean(KeyConstant.IS_APP_BACKGROUND, true);
    }

    public boolean isCityListChanged() {
        return getBoolean(KeyConstant.CITY_LIST_CHANGED, false);
    }

    public void setCityListChanged(boolean changed) {
        setBoolean(KeyConstant.CITY_LIST_CHANGED, changed);
    }

    /** Starts the counts of a new run of the app. */
    public synchronized void reset() {
        setInt(KeyConstant.START_COUNT, 0);
        setInt(KeyConstant.STOP_COUNT, 0);
        setBoolean(KeyConstant.IS_APP_BACKGROUND, true);
    }

    synchronized void onStarted() {
        setInt(KeyConstant.START_COUNT, getStartCount() + 1);
        setBoolean(KeyConstant.IS_APP_BACKGROUND, false);
    }

    synchronized void onStopped() {
        int stops = getStopCount() + 1;
        setInt(KeyConstant.STOP_COUNT, stops);
        setBoolean(KeyConstant.IS_APP_BACKGROUND, getStartCount() <= stops);
    }

    /** Counts the activities' starts and stops into this preference. */
    public Application.ActivityLifecycleCallbacks callbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                onStarted();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onStopped();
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
        };
    }
}
