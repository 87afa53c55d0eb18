package com.dradenix.mjweather;

import android.app.Application;

/**
 * The app's Application (named in the manifest).
 */
public class MJApplication extends Application {

    public static boolean sIsGray = false;
    public static String sPKGChannel = "";
    public static String sProcessName = "";

    private static boolean sDevelopMode = false;

    public static boolean isDevelopMode() {
        return sDevelopMode;
    }

    public void setBlockCanaryEnable(boolean enable) {
    }

    public void setLeakCanaryEnable(boolean enable) {
    }
}
