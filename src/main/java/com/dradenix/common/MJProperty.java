/*
 * Gathers, through static getters, the values that identify the user, the app and the device. Each
 * call reads afresh, by making a new ProcessPrefer or DefaultPrefer or by asking SettingCenter, so
 * nothing is cached here.
 */
package com.dradenix.common;

import android.content.Context;
import android.os.Build;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.AppDelegate;

/**
 * The user's and device's properties that requests send: ids, app version and channel, device,
 * language, avatar and units, read from the app's settings.
 */
public final class MJProperty {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private MJProperty() {
    }

    public static String getUid() {
        return new ProcessPrefer().getUserID();
    }

    public static String getSnsid() {
        return new ProcessPrefer().getSnsId();
    }

    public static String getChannel() {
        return new ProcessPrefer().getChannel();
    }

    public static String getAppVersion() {
        Context context = AppDelegate.getAppContext();
        try {
            // Any failure of the package lookup gives an empty string, so callers get no
            // exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return new ProcessPrefer().getCurrentLanguage();
    }

    public static int getCurrAvatarID() {
        return new DefaultPrefer().getAvatarId();
    }

    /** No avatar version is kept by the app, so none is sent. */
    public static String getAvatarVersion() {
        return null;
    }

    public static String getTemperatureUnit() {
        // The temperature unit goes as its symbol, the wind speed unit below as its HTTP tag, and
        // the voice language as the enum constant's name.
        return UNIT_TEMP.getSymbolByCurrentUnitTemp();
    }

    public static String getWindSpeedUnit() {
        return SettingCenter.getInstance().getCurrentUnitSpeed().getHttpTag();
    }

    public static String getVoiceLanguage() {
        return SettingCenter.getInstance().getVoicetLanguage().name();
    }
}
