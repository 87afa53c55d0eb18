package com.dradenix.skinshop.util;

import android.os.SystemClock;
import android.text.TextUtils;

/** Small checks shared by screens. */
public class Util {
    private static final long CLICK_GAP = 500;
    private static long lastClickTime;

    /** False for a click that comes within half a second of the one before, so it is dropped. */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_GAP) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Null, empty or the text "null". */
    public static boolean isNull(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static boolean isNotNull(String text) {
        return !isNull(text);
    }
}
