// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not served by any registry).
// It keeps the settings it is given, among them the app's intent service that PushService hands the
// app's own messages to; no push server is reached and no message arrives by itself.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean pushOn;
    private IUserLoggerInterface logger;
    private Class<?> serviceClass;
    private Class<?> intentServiceClass;
    private Class<?> pushActivityClass;
    private int silentBeginHour;
    private int silentDuration;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        serviceClass = userServiceClass;
        pushOn = true;
        log("initialize " + userServiceClass.getName());
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        silentBeginHour = beginHour;
        silentDuration = duration;
        return true;
    }

    public boolean registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
        return true;
    }

    private void registerPushActivity(Context context, Class<?> activityClass) {
        pushActivityClass = activityClass;
    }

    Class<?> getIntentServiceClass() {
        return intentServiceClass;
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
