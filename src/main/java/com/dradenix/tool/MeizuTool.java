package com.dradenix.tool;

import android.os.Build;
import android.view.View;

/** Meizu phones and their SmartBar (the bottom bar that takes the navigation flags). */
public final class MeizuTool {

    private MeizuTool() {
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    /** Hides the SmartBar of a window's decor view. */
    public static void hide(View decorView) {
        if (decorView != null) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
