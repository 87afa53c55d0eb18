package com.dradenix.mjweather.ipc.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * The frame of a comment input: it notices the soft keyboard by its own height (the window shrinks
 * when the keyboard opens), reports the keyboard opening and closing, and can close the keyboard
 * and its extra panel (the auto view) at once.
 */
public class AutoHeightLayout extends RelativeLayout {

    public interface OnAutoResizeListener {
        void OnSoftPop();

        void OnSoftClose();

        void OnHideAutoView();
    }

    private OnAutoResizeListener listener;
    private View autoView;
    private boolean listening = true;
    private boolean softShown;

    public AutoHeightLayout(Context context) {
        super(context);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAutoResizeListener(OnAutoResizeListener listener) {
        this.listener = listener;
    }

    /** The panel below the input, shown in place of the keyboard. */
    public void setAutoHeightLayoutView(View view) {
        autoView = view;
    }

    /** Whether keyboard changes are reported. */
    public void setListener(boolean set) {
        listening = set;
    }

    /** Closes the keyboard and the panel below the input. */
    public void hideAutoView() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (autoView != null) {
            autoView.setVisibility(GONE);
        }
        if (listener != null) {
            listener.OnHideAutoView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!listening || listener == null || oldh == 0 || w != oldw) {
            return;
        }
        int screen = getRootView().getHeight();
        if (!softShown && oldh - h > screen / 4) {
            softShown = true;
            listener.OnSoftPop();
        } else if (softShown && h - oldh > screen / 4) {
            softShown = false;
            listener.OnSoftClose();
        }
    }
}
