package com.dradenix.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position while it moves (onScroll, onScrollChanged) and
 * once more when it has come to rest (onScrollEnd).
 */
public class ObservableScrollView extends ScrollView {

    private static final long END_DELAY = 100;

    private OnScrollListener mOnScrollListener;
    private ScrollViewStrictListener mStrictListener;
    private final Runnable mEndCheck = new Runnable() {
        @Override
        public void run() {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollEnd(getScrollY());
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setScrollViewStrictListener(ScrollViewStrictListener listener) {
        mStrictListener = listener;
    }

    /** The content of the scroll view (its only child), or null while it has none. */
    public View getView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mStrictListener != null) {
            mStrictListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
            View content = getView();
            if (t <= 0) {
                mOnScrollListener.onTop();
            } else if (content != null && t + getHeight() >= content.getHeight()) {
                mOnScrollListener.onBottom();
            }
        }
        removeCallbacks(mEndCheck);
        postDelayed(mEndCheck, END_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mEndCheck);
        super.onDetachedFromWindow();
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);

        /** The scroll stopped at scrollY. */
        void onScrollEnd(int scrollY);

        /** The scroll reached the end of the content. */
        default void onBottom() {
        }

        /** The scroll came back to the top. */
        default void onTop() {
        }
    }

    public interface ScrollViewStrictListener {
        void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
