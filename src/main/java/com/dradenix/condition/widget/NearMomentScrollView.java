package com.dradenix.condition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

/**
 * The condition page's scroll view: the weather header scrolls away first, then the nested
 * picture list (sized to this view's height) scrolls on its own.
 */
public class NearMomentScrollView extends NestedScrollView {

    private View nestedScrollChildView;

    public NearMomentScrollView(Context context) {
        super(context);
    }

    public NearMomentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearMomentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getNestedScrollChildView() {
        return nestedScrollChildView;
    }

    public void setNestedScrollChildView(View child) {
        nestedScrollChildView = child;
        requestLayout();
    }

    /** Puts the content below a header of the given height. */
    public void updateTopPadding(int height) {
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (nestedScrollChildView != null && h > 0) {
            ViewGroup.LayoutParams lp = nestedScrollChildView.getLayoutParams();
            if (lp != null && lp.height != h - getPaddingTop()) {
                lp.height = h - getPaddingTop();
                nestedScrollChildView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Scrolling up the list first takes the header away.
        if (dy > 0 && canScrollVertically(1)) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
