package com.dradenix.mjweather.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen page's content above the soft keyboard: when the visible part of the window
 * shrinks, the content is made as tall as what is still visible.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private final ViewGroup.LayoutParams params;
    private boolean statusTranslucent;
    private int previousHeight;

    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = content == null ? null : content.getLayoutParams();
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
        }
    }

    /** With a translucent status bar the content starts at the top of the screen. */
    public AndroidBug5497Workaround statusIsTranslucent(boolean translucent) {
        statusTranslucent = translucent;
        return this;
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = statusTranslucent ? visible.bottom : visible.height();
        if (height != previousHeight) {
            params.height = height;
            content.requestLayout();
            previousHeight = height;
        }
    }
}
