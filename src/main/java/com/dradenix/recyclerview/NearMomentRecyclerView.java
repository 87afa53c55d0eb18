/*
 * Keeps a horizontal list usable inside scrolling parents by steering the parent's interception
 * from dispatchTouchEvent. A touch down blocks the parent. Each move then lets the parent
 * intercept only while the drag from the down point is more vertical than horizontal. Lifting or
 * cancelling releases the parent.
 */
package com.dradenix.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal picture row inside vertically scrolling pages: once a drag leans horizontal, the
 * parents are kept from taking the gesture until the finger lifts.
 */
public class NearMomentRecyclerView extends RecyclerView {

    /**
     * The down point that every later move is measured from; reset on each ACTION_DOWN.
     */
    private float mDownX;
    private float mDownY;

    public NearMomentRecyclerView(Context context) {
        super(context);
    }

    public NearMomentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearMomentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Ties go to the list. With dx 10 and dy 10 the parent stays blocked; with dx 9
                // and dy 10 the parent may take the gesture.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
