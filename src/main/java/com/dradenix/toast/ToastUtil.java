package com.dradenix.toast;

import android.content.Context;

import androidx.annotation.StringRes;

import com.dradenix.tool.ToastTool;

/**
 * Shows a toast; the same as ToastTool's, which does the work.
 */
public class ToastUtil {

    public static void showToast(Context context, @StringRes int resId, int duration) {
        ToastTool.showToast(resId, duration);
    }
}
