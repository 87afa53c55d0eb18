/*
 * Shows a PatchedToast for text or a string resource. The call is dropped when the context is null
 * or the text is empty, and it is re-posted to the main looper when made from another thread.
 */
package com.dradenix.tool.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Shows a toast on the given context. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, text, duration));
            return;
        }
        PatchedToast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            // The resource text is resolved on the caller's thread, before any hop to the main
            // thread.
            showToast(context, context.getText(resId), duration);
        }
    }
}
