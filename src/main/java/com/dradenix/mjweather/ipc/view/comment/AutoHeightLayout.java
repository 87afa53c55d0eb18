/*
 * Does nothing until setListener(true) registers a global layout listener. After that, each layout
 * pass compares the window's visible frame with the root view's height to judge whether the
 * keyboard is open, and acts only when that judgement flips. On opening it makes the view given to
 * setAutoHeightLayoutView as tall as the keyboard and calls OnSoftPop. On closing it only calls
 * OnSoftClose; the space view keeps its height until hideAutoView sets it to 0.
 */
package com.dradenix.mjweather.ipc.view.comment;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * The comment input's frame: follows the soft keyboard. It tells its listener when the keyboard
 * opens or closes, and keeps the space view under the input as tall as the keyboard.
 */
public class AutoHeightLayout extends RelativeLayout {

    public interface OnAutoResizeListener {
        void OnSoftPop();

        void OnSoftClose();

        void OnHideAutoView();
    }

    private View autoView;
    private OnAutoResizeListener listener;
    private boolean keyboardOpen;
    /**
     * One listener object kept in a field, so setListener can remove the very object it added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboard;

    public AutoHeightLayout(Context context) {
        this(context, null);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoHeightLayoutView(View view) {
        autoView = view;
    }

    public void setOnAutoResizeListener(OnAutoResizeListener listener) {
        this.listener = listener;
    }

    /** Starts (set) or stops following the keyboard. */
    public void setListener(boolean set) {
        // Removing first means repeated setListener(true) calls never register the listener twice.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (set) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void hideAutoView() {
        if (autoView != null) {
            // The view needs layout params already, so it must be in a layout when this runs.
            autoView.getLayoutParams().height = 0;
            autoView.requestLayout();
        }
        if (listener != null) {
            listener.OnHideAutoView();
        }
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        // The height hidden below the visible frame. With a root 2000 px tall and a visible bottom
        // of 1200, this gives 800; since 800 is more than 2000 / 5 = 400, the keyboard counts as
        // open.
        int keyboard = getRootView().getHeight() - visible.bottom;
        boolean open = keyboard > getRootView().getHeight() / 5;
        // keyboardOpen starts false, so nothing happens until the first opening; repeated layouts
        // in the same state are ignored.
        if (open == keyboardOpen) {
            return;
        }
        keyboardOpen = open;
        if (open) {
            if (autoView != null) {
                autoView.getLayoutParams().height = keyboard;
                autoView.requestLayout();
            }
            if (listener != null) {
                listener.OnSoftPop();
            }
        } else if (listener != null) {
            listener.OnSoftClose();
        }
    }
}
