package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener of every touch-down before its children see it; when the
 * listener answers true (it closed something, such as a menu) the touch ends there.
 */
public class ActionDownListenerLinearLayout extends LinearLayout {

    public interface OnActionDownListener {
        boolean onActionDown();
    }

    private OnActionDownListener onActionDownListener;

    public ActionDownListenerLinearLayout(Context context) {
        super(context);
    }

    public ActionDownListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionDownListener(OnActionDownListener listener) {
        onActionDownListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onActionDownListener != null
                && onActionDownListener.onActionDown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
