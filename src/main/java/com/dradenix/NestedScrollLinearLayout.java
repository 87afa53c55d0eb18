package com.dradenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;

/**
 * A vertical layout whose first child (a header) scrolls away before the rest: a list below it
 * hands its upward scrolls here until the header is hidden, and its downward scrolls once the
 * list is back at its top. The listener hears when the header becomes hidden or shown again.
 */
public class NestedScrollLinearLayout extends LinearLayout implements NestedScrollingParent {

    private OnScrollAreaChangeListener mListener;
    private boolean mHeaderHidden;

    public NestedScrollLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NestedScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnScrollAreaChangeListener(OnScrollAreaChangeListener listener) {
        mListener = listener;
    }

    private int headerHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content below the header gets the whole height, so it fills the view once the
        // header has scrolled away.
        if (getChildCount() > 1 && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            View content = getChildAt(getChildCount() - 1);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        boolean hideMore = dy > 0 && getScrollY() < headerHeight();
        boolean showMore = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideMore || showMore) {
            int y = Math.max(0, Math.min(headerHeight(), getScrollY() + dy));
            consumed[1] = y - getScrollY();
            scrollTo(0, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean hidden = headerHeight() > 0 && t >= headerHeight();
        if (hidden != mHeaderHidden) {
            mHeaderHidden = hidden;
            if (mListener != null) {
                mListener.onScrollAreaChange(hidden);
            }
        }
    }

    public interface OnScrollAreaChangeListener {
        void onScrollAreaChange(boolean hide);
    }
}
