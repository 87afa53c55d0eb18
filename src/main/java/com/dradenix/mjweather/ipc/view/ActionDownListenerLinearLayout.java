package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A page's root that tells its listener of every touch-down before the children see it; a
 * listener that returns true consumes the touch (for example to close an open menu or input).
 */
public class ActionDownListenerLinearLayout extends LinearLayout {

    public interface OnActionDownListener {
        boolean onActionDown();
    }

    private OnActionDownListener listener;

    public ActionDownListenerLinearLayout(Context context) {
        super(context);
    }

    public ActionDownListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionDownListener(OnActionDownListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null && listener.onActionDown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
