/*
 * A LinearLayout that animates its own height between a full height and a collapsed height that
 * leaves out the child with id view_hidden. onFinishInflate finds that child. The first onMeasure
 * that sees usable sizes records the full height and derives the collapsed height by subtracting
 * the hidden child's height. It then fixes the layout height to one of the two, chosen by the
 * isExpand attribute. expand, close and toggle animate the layout-params height over 250 ms and
 * report EXPAND or CLOSE to the status listener when the run ends. reMeasure clears the recorded
 * heights so the next measure pass repeats the calculation.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.typhoon.R;

public class ExpandableLayout extends LinearLayout {
    /**
     * Status codes handed to OnStatusChangedListener when an animation finishes.
     */
    public final static int CLOSE = 0;
    public final static int EXPAND = 1;
    /**
     * Child found by id in onFinishInflate; while it is null, expand and toggle do nothing and
     * onMeasure computes no heights.
     */
    private LinearLayout hiddenLayout;
    /**
     * Full height including the hidden part; 0 means not yet measured.
     */
    private int expandedHeight;
    /**
     * Collapsed height, equal to expandedHeight minus the hidden part's height; 0 means not yet
     * measured.
     */
    private int minHeight;
    private boolean expandedByDefault;
    /**
     * Cleared once the heights are derived so later measure passes keep them; reMeasure sets it
     * again.
     */
    private boolean needMeasure = true;
    private OnStatusChangedListener statusListener;
    /**
     * True from the start to the end of an expand or close animation; expand and toggle ignore
     * calls while it is set.
     */
    private boolean animating;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // isExpand defaults to false, so without the attribute the view settles at its collapsed
        // height.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        expandedByDefault = ta.getBoolean(R.styleable.ExpandableLayout_isExpand, false);
        ta.recycle();
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void close() {
        final ValueAnimator animator = ValueAnimator.ofInt(expandedHeight, minHeight);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // Each frame writes the animated value into the existing layout params and
                // requests a layout, so the view must already have layout params from a parent.
                getLayoutParams().height = animatedValue;
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Both listeners are detached once the run ends; the status callback fires after
                // animating is cleared, so the listener can start another toggle.
                animator.removeAllUpdateListeners();
                animator.removeListener(this);
                if (statusListener != null) {
                    statusListener.onStatusChanged(CLOSE);
                }
            }
        });
        animator.start();
    }

    /**
     * Jumps straight to the collapsed height and does not notify the status listener; before
     * measuring, minHeight is still 0.
     */
    public void closeWithNoAnimation() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = minHeight;
        setLayoutParams(layoutParams);
    }

    public void expand() {
        if (!animating && hiddenLayout != null) {
            final ValueAnimator animator = ValueAnimator.ofInt(minHeight, expandedHeight);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    getLayoutParams().height = animatedValue;
                    requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    animator.removeAllUpdateListeners();
                    animator.removeListener(this);
                    if (statusListener != null) {
                        statusListener.onStatusChanged(EXPAND);
                    }
                }

            });
            animator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so this view's and the hidden child's measured heights are current when
        // read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // First attempt uses measured heights directly; for example, a measured height of 300 and
        // a hidden child of 120 give minHeight 180, and the layout height becomes 180 unless
        // isExpand is set.
        if (needMeasure && hiddenLayout != null && (expandedHeight == 0 || minHeight == 0)) {
            expandedHeight = getMeasuredHeight();
            int bottomHidden = hiddenLayout.getMeasuredHeight();
            if (expandedHeight > 0 && bottomHidden > 0) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                minHeight = expandedHeight - bottomHidden;
                layoutParams.height = expandedByDefault ? expandedHeight : minHeight;
                requestLayout();
                // Only cleared when both heights were positive, so a pass with zero sizes falls
                // through to the fallback below.
                needMeasure = false;
            }
        }
        // Fallback, reached only if the first attempt left needMeasure set: it sums children's
        // measured heights instead. For example, children of 100 and 200 give 300, hidden children
        // of 80 and 40 give 120, so minHeight is 180.
        if (needMeasure && hiddenLayout != null) {
            if (expandedHeight == 0 || minHeight == 0) {
                int count = getChildCount();
                int totalHeight = 0;
                for (int i = 0; i < count; i++) {
                    View childAt = getChildAt(i);
                    totalHeight +=childAt.getMeasuredHeight();
                }
                expandedHeight = totalHeight;  //获得控件高度
                int hiddenCount = hiddenLayout.getChildCount();
                int tGHeight=0;
                for (int i = 0; i < hiddenCount; i++) {
                    View childAt = hiddenLayout.getChildAt(i);
                    tGHeight +=childAt.getMeasuredHeight();
                }
                int bottomHidden = tGHeight;  //隐藏要隐藏部分高度
                if (expandedHeight > 0 && bottomHidden > 0) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    minHeight = expandedHeight - bottomHidden;
                    layoutParams.height = expandedByDefault ? expandedHeight : minHeight;
                    requestLayout();
                }
                // Unlike the first attempt, this clears needMeasure even when the sums were zero,
                // so no further attempt happens until reMeasure.
                needMeasure = false;
            }
        }
    }

    /**
     * Resets to WRAP_CONTENT so the next measure reports the natural full height rather than the
     * height fixed earlier.
     */
    public void reMeasure() {
        needMeasure = true;
        expandedHeight = 0;
        minHeight = 0;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        requestLayout();
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.statusListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view_hidden child is cast to LinearLayout, so it must be one.
        hiddenLayout = (LinearLayout) this.findViewById(R.id.view_hidden);
    }

    public void toggle() {
        if (!animating && hiddenLayout != null) {
            // A measured height below the full height counts as collapsed and expands; anything
            // else closes.
            if (getMeasuredHeight() < expandedHeight) {
                expand();
            } else {
                close();
            }
        }
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(int status);
    }
}
