package com.dradenix.toast;

import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import com.dradenix.tool.DeviceTool;

/**
 * Resource look-ups of the app; the same as DeviceTool's, which does the work.
 */
public class ResUtil {

    public static String getStringById(@StringRes int resId) {
        return DeviceTool.getStringById(resId);
    }

    public static float getDeminVal(@DimenRes int dimenId) {
        return DeviceTool.getDeminVal(dimenId);
    }
}
