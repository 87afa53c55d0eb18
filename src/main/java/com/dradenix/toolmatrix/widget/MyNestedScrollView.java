/*
 * A scroll container that passes vertical scrolling to a registered RecyclerView child. While that
 * child is set and visible, scrolling from nested views first moves this container until the
 * child's top sits topPadding pixels below the container's top. Over the same condition, flings
 * from this view and pre-flings from other nested views go to the child. With no visible child,
 * flings fall back to NestedScrollView, and pre-scroll is left unconsumed because the super method
 * is never called.
 */
package com.dradenix.toolmatrix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.log.MJLogger;

public class MyNestedScrollView extends NestedScrollView {


    public MyNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }


    /**
     * Reused buffer for getLocationInWindow, so a pre-scroll allocates no array; both calls below
     * write into it.
     */
    private final int[] windowLocation = new int[2];
    @Nullable
    private RecyclerView nestedChildView;

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {

        if(nestedChildView != null && nestedChildView.getVisibility() == View.VISIBLE){
            int ty;

            // sy must be read before the child's call overwrites the same buffer.
            getLocationInWindow(windowLocation);
            int sy = windowLocation[1];
            nestedChildView.getLocationInWindow(windowLocation);
            ty = windowLocation[1];
            // d is how far the child's top sits below this container's top, in window pixels.
            int d = ty - sy;
            String message = "onNestedPreScroll() called with: sy = " + sy + ", ty=" + ty + ",d = " + d;
            // While d exceeds topPadding the container scrolls itself: with d=300, topPadding=50
            // and dy=80, d+dy=380>0, so it consumes min(80, 250)=80 and the child gets nothing.
            if (d > topPadding) {
                if (d + dy > 0) {
                    consumed[1] = Math.min(dy, d - topPadding);
                    scrollBy(0, consumed[1]);
                } else {
                    // With dy at or below -d, for example d=300 and dy=-400, it consumes and
                    // scrolls exactly -300.
                    consumed[1] = -d;
                    scrollBy(0, -d);
                }
            }else{
                // At or under topPadding the child keeps the whole dy.
                consumed[1] = 0;
            }



            MJLogger.d("NearMomentScrollView","type:"+type+",dy:"+dy+",cy:"+consumed[1]);
        }


    }


    /**
     * While the child is visible, this view's own fling moves the list instead of this container.
     */
    @Override
    public void fling(int velocityY) {
        if(nestedChildView != null && nestedChildView.getVisibility() == View.VISIBLE){
            nestedChildView.fling(0,velocityY);
        }else{
            super.fling(velocityY);
        }
    }

    /**
     * Returning true marks a fling from another nested view as consumed after redirecting it; the
     * child's own pre-fling takes the default path.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if(nestedChildView!= null && nestedChildView.getVisibility() == View.VISIBLE && nestedChildView!= target){
            nestedChildView.fling(0,(int)velocityY);
            return true;
        }

        return super.onNestedPreFling(target, velocityX, velocityY);
    }


    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        MJLogger.d("NearMomentScrollView","dispatchNestedPreFling vy:"+velocityY);
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Passing null turns the redirection off.
     */
    public void setNestedScrollChildView(@Nullable RecyclerView childView){
        this.nestedChildView = childView;

    }

    /**
     * The child-top offset, in pixels, at which pre-scroll stops moving the container.
     */
    private int topPadding = 0;
    public void updateTopPadding(int topPadding){

        this.topPadding = topPadding;
    }

}
