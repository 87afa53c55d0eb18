/*
 * Starts, configures and switches off the push SDK for the app. initGeitui does its setup only
 * when the new-message setting and the push lock flag from ProcessPrefer are both on. It then
 * sends SDK debug output to the app log and registers two activities through a non-public SDK
 * method. Next it initializes the SDK with MJPushService, makes sure push is on, applies the
 * do-not-disturb window and finally registers MJPushIntentService. The remaining methods switch
 * push on or off on the shared SDK instance, always with the application context.
 */
package com.dradenix.push;

import android.content.Context;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Method;

public class MJPushManager {

    /**
     * 初始化个推SDK
     */
    public static void initGeitui() {
        SettingNotificationPrefer notifyPrefer = SettingNotificationPrefer.getInstance();
        boolean newMessageStat = notifyPrefer.getNewMessageStat();
        boolean notDisturStat = notifyPrefer.getNotDisturStat();
        ProcessPrefer processPrefer = new ProcessPrefer();
        // If either flag is false, the whole setup is skipped; nothing is switched off here.
        if (newMessageStat && processPrefer.getGetPushLock()) {
            PushManager pushManager = PushManager.getInstance();
            pushManager.setDebugLogger(AppDelegate.getAppContext(), new IUserLoggerInterface() {

                @Override
                public void log(String s) {
                    MJLogger.d("mjpushManagersyf", s);
                }
            });
            // 通过反射注册推送Activity
            try {
                // The method is found with getDeclaredMethod and made accessible because it is not
                // public. Any Throwable is logged, so a missing method does not stop
                // initialization.
                Method m1 = PushManager.class.getDeclaredMethod("registerPushActivity", new Class[]{Context.class,
                        Class.class});
                m1.setAccessible(true);
                m1.invoke(pushManager, AppDelegate.getAppContext(), MJPushServiceActivity.class);
            } catch (Throwable e) {
                MJLogger.e("MJPushManager", e);
            }
            // A separate try block lets this registration and the rest of the setup run even if
            // the first registration failed.
            try {
                Method m1 = PushManager.class.getDeclaredMethod("registerPushActivity", new Class[]{Context.class,
                        Class.class});
                m1.setAccessible(true);
                m1.invoke(PushManager.getInstance(), AppDelegate.getAppContext(), MJPushDynamicActivity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            pushManager.initialize(AppDelegate.getAppContext(), MJPushService.class);
            // Push is only turned on when the SDK reports it off, so repeated calls do not turn it
            // on again.
            if (!pushManager.isPushTurnedOn(AppDelegate.getAppContext())) {
                pushManager.turnOnPush(AppDelegate.getAppContext());
            }
            if (notDisturStat) {
                // 免打扰时段 23点到6点
                pushManager.setSilentTime(AppDelegate.getAppContext(), 23, 6);
            } else {
                // 非免打扰开启的情况
                pushManager.setSilentTime(AppDelegate.getAppContext(), 0, 0);
            }
            pushManager.registerPushIntentService(AppDelegate.getAppContext(), MJPushIntentService.class);
        }
    }

    /**
     * Only turns push off; the silent time and registered services from initGeitui stay as they
     * are.
     */
    public static void stopGeiTui() {
        turnOffPush();
    }

    /**
     * 关闭个推推送
     */
    public static void turnOffPush() {
        PushManager.getInstance().turnOffPush(AppDelegate.getAppContext());
    }

    /**
     * 开启个推推送
     */
    public static void turnOnPush() {
        PushManager.getInstance().turnOnPush(AppDelegate.getAppContext());
    }
}
