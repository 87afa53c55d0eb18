package com.dradenix.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.tool.toast.PatchedToast;

/** Short toasts on the application context, from any thread. Empty texts show nothing. */
public final class ToastTool {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
        // A toast is made on a thread with a looper: off the main thread, it is made there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> showToast(text, duration));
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
