package com.dradenix.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.tool.toast.PatchedToast;

/** Short toasts on the application context, from any thread. Empty texts show nothing. */
public final class ToastTool {

    private ToastTool() {
    }

    public static void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text, int duration) {
        Context context = AppDelegate.getAppContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        PatchedToast.makeText(context, text, duration).show();
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        Context context = AppDelegate.getAppContext();
        if (context == null) {
            return;
        }
        showToast(context.getText(resId), duration);
    }
}
