package com.dradenix.tool.toast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A Toast that survives the window-token race of some Android 7.x builds (the window is gone
 * before the toast shows: WindowManager.BadTokenException) and that may be shown from any thread.
 */
public class PatchedToast extends Toast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public PatchedToast(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static PatchedToast makeText(Context context, CharSequence text, int duration) {
        PatchedToast toast = new PatchedToast(context);
        toast.setView(Toast.makeText(context, text, duration).getView());
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public static PatchedToast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Override
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::show);
            return;
        }
        try {
            super.show();
        } catch (WindowManager.BadTokenException ignored) {
            // The window the toast belonged to has gone: nothing to show it on.
        }
    }
}
