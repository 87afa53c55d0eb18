/*
 * A scroll container that hands flings and nested pre-scrolls to a registered RecyclerView child
 * while that child is visible. Before the child scrolls, this view scrolls itself until the
 * child's top sits topPadding below its own top, consuming that part of dy. Once that point is
 * reached, it consumes nothing and the child scrolls alone.
 */
package com.dradenix.warn.alert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.log.MJLogger;

public class NestedScrollViewNew extends NestedScrollView {
    @Nullable
    private RecyclerView nestedChildView;
    /**
     * Reused for both window-location reads; only the y entry is used.
     */
    private final int[] windowLocation = new int[2];

    /**
     * Pixel gap between this view's top and the child's top at which this view stops consuming
     * scroll.
     */
    private int topPadding = 0;

    public NestedScrollViewNew(@NonNull Context context) {
        this(context, null);
    }

    public NestedScrollViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollChildView(@Nullable RecyclerView nestedChildView) {
        this.nestedChildView = nestedChildView;
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        MJLogger.d("NearMomentScrollView", "dispatchNestedPreFling vy:" + velocityY);
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void fling(int velocityY) {
        // While the child is visible, the whole vertical velocity goes to the child with zero
        // horizontal velocity, and this view does not fling itself.
        if (nestedChildView != null && nestedChildView.getVisibility() == VISIBLE) {
            nestedChildView.fling(0, velocityY);
        } else {
            super.fling(velocityY);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // A pre-fling from any other target is redirected to the child and reported as consumed;
        // one from the child itself gets default handling.
        if (nestedChildView != null && nestedChildView.getVisibility() == VISIBLE && nestedChildView != target) {
            nestedChildView.fling(0, (int) velocityY);
            return true;
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // There is no super call, so with no visible child nothing is consumed here.
        if (nestedChildView != null && nestedChildView.getVisibility() == VISIBLE) {
            getLocationInWindow(windowLocation);
            int selfTop = windowLocation[1];
            nestedChildView.getLocationInWindow(windowLocation);
            int childTop = windowLocation[1];
            // d is how far the child's top lies below this view's top, in window coordinates.
            int d = childTop - selfTop;

            String message = "onNestedPreScroll() called with: sy = " + selfTop + ", ty=" + childTop + ",d = " + d;
            if (d > topPadding) {
                if (d + dy > 0) {
                    // With d=300, topPadding=50 and dy=400, this view consumes and scrolls 250,
                    // and the child receives the remaining 150.
                    consumed[1] = Math.min(dy, d - topPadding);
                    scrollBy(0, consumed[1]);
                } else {
                    // Reached when dy <= -d: with d=100 and dy=-150, this view consumes -100 and
                    // scrolls up by 100.
                    consumed[1] = -d;
                    scrollBy(0, -d);
                }
            } else {
                // The child is at or above the padding line, so the child takes all of dy.
                consumed[1] = 0;
            }
            MJLogger.d("NearMomentScrollView", "type:" + type + ",dy:" + dy + ",cy:" + consumed[1]);
        }
    }

    public void updateTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }
}
