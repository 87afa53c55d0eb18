/*
 * Resizes an activity's content view so it stays above the on-screen keyboard. assistActivity
 * builds an instance whose global-layout listener, registered on the first child of the content
 * frame, does all later work. The first layout records the view's natural height. Every layout
 * then compares the window's visible frame height with the root view height, and sets the view's
 * layout height to either the visible area or the recorded height.
 */
package com.dradenix.mjfishing.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dradenix.tool.DeviceTool;

public class SoftHideKeyBoardUtil {
    private View contentView;
    private boolean firstLayout;
    private int originalHeight;
    /**
     * Starts at 0, so the first layout always applies a height.
     */
    private int previousVisibleHeight;
    /**
     * The child must use FrameLayout.LayoutParams or the cast throws; edits to this object take
     * effect on requestLayout.
     */
    private FrameLayout.LayoutParams contentParams;
    private int statusBarHeight;

    private SoftHideKeyBoardUtil(Activity activity) {
        firstLayout = true;
        statusBarHeight = DeviceTool.getStatusBarHeight();

        contentView = ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    // Captured once, before any keyboard shrink, so it can be restored when the
                    // keyboard closes.
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });

        contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    /**
     * The new instance is referenced by the listener it registers, so the caller need not keep it.
     */
    public static void assistActivity (Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        // Skips work when the visible height is unchanged, so the requestLayout below, which
        // causes another layout pass, does not resize again.
        if (visibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int inputManHeight = screenHeight - visibleHeight;
            // 判断输入法是否打开
            if (inputManHeight > screenHeight / 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = screenHeight - inputManHeight + statusBarHeight;
                } else {
                    contentParams.height = screenHeight - inputManHeight;
                }
            } else {
                contentParams.height = originalHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        // Height of the window area left visible by system bars and the keyboard.
        return visibleFrame.bottom - visibleFrame.top;
    }
}
