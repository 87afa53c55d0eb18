package com.dradenix.mjad.common.data;

import android.content.Context;
import android.os.Build;

import com.dradenix.tool.DeviceTool;

import java.util.Locale;

/** The device facts the ad requests and ad statistics carry. */
public final class AdParamsFactory {
    private AdParamsFactory() {
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /** The device's id as the ad server knows it. */
    public static String getIdentifier() {
        return DeviceTool.getAndroidID();
    }

    /** "wifi", "2g", "3g", "4g", "5g", "none" or "unknown". */
    public static String getNetworkType(Context context) {
        return DeviceTool.getNetworkType().toLowerCase(Locale.US);
    }

    public static String getPkgName() {
        return DeviceTool.getPackageName();
    }

    public static String getUAWithContext(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /** The advertising id (OAID); the device offers none here, so it is empty. */
    public static String getOAID() {
        return "";
    }
}
