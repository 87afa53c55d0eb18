package com.dradenix.mjweather.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Android does not resize a full-screen (translucent status bar) window for the soft keyboard
 * (platform issue 5497). This fits the activity's content to the part of the window the keyboard
 * leaves visible.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int usableHeightPrevious;
    private boolean statusTranslucent;

    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeContent);
        }
    }

    /** With a translucent status bar the content starts at the top of the screen. */
    public void statusIsTranslucent(boolean translucent) {
        statusTranslucent = translucent;
    }

    private void resizeContent() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = statusTranslucent ? visible.bottom : visible.bottom - visible.top;
        if (usableHeight <= 0 || usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // the keyboard takes more than a quarter of the screen: fit above it; else fill again
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
