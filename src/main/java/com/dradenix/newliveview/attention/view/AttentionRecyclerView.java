/*
 * Tracks each touch gesture on the list to decide whether it moves mostly sideways, and uses that
 * to keep the parent from intercepting it. dispatchTouchEvent sets the shared horizontalDrag flag
 * during a gesture and clears it on release or cancel. canStartRefresh reports that flag to the
 * swipe-refresh layout.
 */
package com.dradenix.newliveview.attention.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;

public class AttentionRecyclerView extends RecyclerView implements SwipeRefreshLayout.SwipeRefreshController {
    public AttentionRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AttentionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AttentionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int downX;
    private int downY;
    /**
     * Set on the first move that counts as horizontal, and stays true until ACTION_UP or
     * ACTION_CANCEL even if later moves turn vertical.
     */
    boolean horizontalDrag;

    @Override
    public boolean canStartRefresh() {
        return horizontalDrag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Claim the gesture at touch-down so the parent cannot take it before the
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getY();
                int moveX = (int) event.getX();
                int absX = Math.abs(moveX - downX);
                int absY = Math.abs(moveY - downY);
                // A move counts as horizontal when sideways travel exceeds a fifth of vertical
                // travel. With dx 10 and dy 40, 10 > 8, so the parent is kept out; with dx 5 and
                // dy 40, 5 ≤ 8, so the parent may intercept.
                if ((double) absX > (double) absY * 0.2) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    horizontalDrag = true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                horizontalDrag = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
