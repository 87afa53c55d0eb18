/*
 * Zooms a header view and pushes the content down while a downward drag begins with the content at
 * its top, then animates both back on release. onInterceptTouchEvent records where the touch went
 * down and takes over the gesture once the listener reports ready. onTouchEvent then scales the
 * header and moves the content, using the shared downY and zooming state.
 */
package com.dradenix.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose header picture grows while the content, already at its top, is pulled down, and
 * springs back on release.
 */
public class PullZoomLayout extends FrameLayout {
    private View headerView;
    private View integralView;
    private OnReadyPullListener readyPullListener;
    private float scrollDamping = 0.5f;
    private float downY;
    private boolean zooming;

    public PullZoomLayout(Context context) {
        super(context);
    }

    public PullZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /** The scrolling content under the header. */
    public void setIntegralView(View integralView) {
        this.integralView = integralView;
    }

    public void setReadyPullListener(OnReadyPullListener listener) {
        readyPullListener = listener;
    }

    /** How much of the finger's travel the header follows (0 to 1). */
    public void setScrollDamping(float damping) {
        scrollDamping = damping;
    }

    /**
     * Without a header or a listener the frame never intercepts, so touches reach the children as
     * usual.
     */
    private boolean ready() {
        return headerView != null && readyPullListener != null && readyPullListener.isReadyPull();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each new gesture clears zooming, so a zoom never carries over into the next
                // touch.
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a drag that has moved below downY while ready is taken. Returning true
                // sends the rest of the gesture to onTouchEvent.
                if (ev.getY() - downY > 0 && ready()) {
                    zooming = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zooming) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A 200 px drag with damping 0.5 gives a pull of 100. A 400 px tall header then
                // scales to 1 + 100/400 = 1.25. Math.max(1, …) keeps a header of height 0 from
                // giving an infinite scale.
                float pull = Math.max(0, ev.getY() - downY) * scrollDamping;
                float scale = 1 + pull / Math.max(1, headerView.getHeight());
                // With the pivot at the top, the header's top edge stays put and it grows
                // downward.
                headerView.setPivotY(0);
                headerView.setScaleX(scale);
                headerView.setScaleY(scale);
                if (integralView != null) {
                    integralView.setTranslationY(pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Once zooming is cleared, later events go back to the frame's own handling.
                zooming = false;
                headerView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                if (integralView != null) {
                    integralView.animate().translationY(0).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }
}
