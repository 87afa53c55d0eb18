/*
 * A ViewGroup with two children: the header made by a ViewControl, and the first other child as
 * content, both shifted down by mOffset in onLayout. onInterceptTouchEvent takes over a downward
 * drag that passes the touch slop and is more vertical than horizontal. It does so only when the
 * content is at its top and no controller blocks. onTouchEvent then turns half of the finger
 * travel into mOffset. A release at or past getTotalDragDistance runs doRefresh, which animates to
 * getHeaderViewHeight and calls the listener; a shorter pull animates back to 0. onComplete ends
 * the refresh and animates back.
 */
package com.dradenix.swiperefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one content view under a refresh header. Pulling the content down while it is scrolled to
 * its top shows the header; released past getTotalDragDistance() it starts a refresh
 * (OnRefreshListener.onRefresh) and keeps the header shown until onComplete().
 * A SwipeRefreshController that reports canStartRefresh() true (a child busy with a horizontal
 * drag) keeps the pull from starting.
 */
public class SwipeRefreshLayout extends ViewGroup {

    /**
     * Half of the finger travel becomes offset, e.g. dragging 300 px down moves the content 150
     * px.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Duration in milliseconds of every animated offset change.
     */
    private static final long SETTLE_DURATION = 250;

    private final ViewControl mViewControl;
    private final View mHeaderView;
    private View mTarget;
    private final int mTouchSlop;
    private final List<SwipeRefreshController> mControllers = new ArrayList<>();
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mEnabledPull = true;
    private float mDownY;
    private float mDownX;
    /**
     * How far the content and header are shifted down, in pixels; onLayout applies it.
     */
    private int mOffset;
    private ValueAnimator mAnimator;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, new RefreshView(context, RefreshView.TYPE_GRAY));
    }

    protected SwipeRefreshLayout(Context context, AttributeSet attrs, ViewControl viewControl) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewControl = viewControl;
        // The header is added as the first child, so ensureTarget skips it when it picks the
        // content.
        mHeaderView = viewControl.create();
        addView(mHeaderView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Adds a child that can hold back the pull while it handles a drag of its own. */
    public void addSwipeRefreshController(SwipeRefreshController controller) {
        // Null and repeated controllers are ignored.
        if (controller != null && !mControllers.contains(controller)) {
            mControllers.add(controller);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** False to stop the content from being pulled. */
    protected void setPullEnabled(boolean enabled) {
        mEnabledPull = enabled;
    }

    protected ViewControl getViewControl() {
        return mViewControl;
    }

    /** Starts a refresh as if the user had pulled, and tells the listener. */
    public void doRefresh() {
        // The listener fires only when a refresh actually starts, so calling this during a refresh
        // does nothing.
        if (startRefreshing()) {
            notifyRefresh();
        }
    }

    /** Shows the refresh without telling the listener. */
    protected boolean startRefreshing() {
        // Returning false tells doRefresh not to notify the listener again.
        if (mRefreshing) {
            return false;
        }
        mRefreshing = true;
        mViewControl.prepareAction();
        mViewControl.startAction();
        // While refreshing, the header stays at getHeaderViewHeight, which can differ from the
        // pull distance.
        animateOffsetTo(mViewControl.getHeaderViewHeight());
        return true;
    }

    protected void notifyRefresh() {
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /** Ends the refresh and hides the header. */
    public void onComplete() {
        // Runs even when no refresh is active, stopping the action and animating the offset to 0.
        mRefreshing = false;
        mViewControl.stopAction();
        animateOffsetTo(0);
    }

    /** True when the content can still scroll up, so a downward drag scrolls it instead. */
    public boolean canChildScrollUp() {
        // -1 asks whether the content can still scroll toward its top; with no target the content
        // counts as at its top.
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    private boolean controllersBlock() {
        for (SwipeRefreshController controller : mControllers) {
            // A single controller returning true is enough to block the pull.
            if (controller.canStartRefresh()) {
                return true;
            }
        }
        return false;
    }

    private void ensureTarget() {
        // The target is picked once, at the first measure or layout, and kept after that.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTarget != null) {
            // The content fills the padded area exactly, whatever size it asks for.
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The header is as tall as the pull distance.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mViewControl.getTotalDragDistance(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTarget != null) {
            mTarget.layout(left, top + mOffset, left + width, top + mOffset + height);
        }
        int headerHeight = mHeaderView.getMeasuredHeight();
        // The header's bottom edge sits at the content's top, so at offset 0 the header is
        // entirely above the padded top and out of view.
        mHeaderView.layout(left, top + mOffset - headerHeight, left + width, top + mOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When a pull can't start, the children keep the whole gesture.
        if (!isEnabled() || !mEnabledPull || mRefreshing || canChildScrollUp() || controllersBlock()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownX = ev.getX();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // The move must go downward past the slop and be more vertical than horizontal.
                // With a slop of 8, dy 20 and dx 5 starts the drag, but dy 20 and dx 30 does not.
                if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh, or with pulling turned off, touches go to the default View handling.
        if (!mEnabledPull || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offset is measured from mDownY, set by the last DOWN that reached interception
                // or this method; upward drags clamp to 0.
                int offset = (int) Math.max(0, (ev.getY() - mDownY) * DRAG_RATE);
                if (offset > 0) {
                    mViewControl.prepareAction();
                }
                setOffset(offset);
                // The percent is capped at 1, e.g. offset 60 with a distance of 120 gives 0.5.
                mViewControl.setFollowAnimationPercent(Math.min(1f, offset / (float) mViewControl.getTotalDragDistance()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // The choice uses the offset at release, not where the finger is.
                if (mOffset >= mViewControl.getTotalDragDistance()) {
                    doRefresh();
                } else {
                    animateOffsetTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        // requestLayout is needed because onLayout is where the offset is applied to the children.
        requestLayout();
        invalidate();
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            // The running animation is cancelled first so that two animators never both write
            // mOffset.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION);
        // Every animation frame sets the offset, which lays the children out again.
        mAnimator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        mAnimator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * A child with a drag of its own (a horizontal pager, a banner): while canStartRefresh()
     * returns true it holds the gesture and the layout does not start a pull.
     */
    public interface SwipeRefreshController {
        boolean canStartRefresh();
    }
}
