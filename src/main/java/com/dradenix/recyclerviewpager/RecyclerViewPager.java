/*
 * Turns a RecyclerView into a pager by snapping after each gesture. onScrollStateChanged records
 * the page a drag starts on. A fling then moves one page from there in its direction. Without a
 * fling, once scrolling stops, the page turns only if it was dragged past the trigger fraction of
 * its size. Every snap goes through smoothScrollToPosition, which updates the current position and
 * notifies listeners as soon as the scroll is requested.
 */
package com.dradenix.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages like a ViewPager: after a drag it settles on a whole page, going to
 * the next one when the page moved by more than the trigger offset (a fraction of its width) or
 * was flung, and tells its OnPageChangedListeners when the current page changes.
 */
public class RecyclerViewPager extends RecyclerView {

    private final List<OnPageChangedListener> mListeners = new ArrayList<>();
    private float mTriggerOffset = 0.25f;
    private int mCurrentPosition;
    /**
     * The page the current drag started on, or -1 when no drag is being tracked. It is reset once
     * fling or the idle state has chosen a target.
     */
    private int mDragStartPosition = -1;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fling and the idle snap check canScrollVertically, so a vertical layout manager set
        // later pages by height and vertical velocity.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** The part of the page width a drag must cover to turn the page (0.25 by default). */
    public void setTriggerOffset(float triggerOffset) {
        mTriggerOffset = triggerOffset;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public FragmentStatePagerAdapter getAdapter() {
        return (FragmentStatePagerAdapter) super.getAdapter();
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrentPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        setCurrentPosition(position);
    }

    private void setCurrentPosition(int position) {
        if (position == mCurrentPosition) {
            return;
        }
        int old = mCurrentPosition;
        mCurrentPosition = position;
        // Listeners are called over a copy, so a listener may add or remove listeners inside
        // OnPageChanged.
        for (OnPageChangedListener listener : new ArrayList<>(mListeners)) {
            listener.OnPageChanged(old, position);
        }
    }

    private int pageCount() {
        Adapter adapter = super.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int clamp(int position) {
        // With 5 pages, 7 clamps to 4 and -1 clamps to 0. With no pages the upper bound is -1, so
        // the result is 0.
        return Math.max(0, Math.min(pageCount() - 1, position));
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int velocity = getLayoutManager() != null && getLayoutManager().canScrollVertically() ? velocityY : velocityX;
        // A fling that ends a drag counts from the drag's start page, so it moves at most one page
        // from there. For example, a drag started on page 2 with positive velocity targets page 3.
        int base = mDragStartPosition >= 0 ? mDragStartPosition : mCurrentPosition;
        // Zero velocity along the paging axis, or no pages, falls back to RecyclerView's own
        // fling.
        if (velocity != 0 && pageCount() > 0) {
            smoothScrollToPosition(clamp(base + (velocity > 0 ? 1 : -1)));
            mDragStartPosition = -1;
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            if (mDragStartPosition < 0) {
                mDragStartPosition = mCurrentPosition;
            }
        } else if (state == SCROLL_STATE_IDLE && mDragStartPosition >= 0 && pageCount() > 0) {
            View page = ViewUtils.getChildByPosition(this, mDragStartPosition);
            int target = mDragStartPosition;
            // If the start page is no longer laid out, the pager snaps back to it.
            if (page != null) {
                boolean vertical = getLayoutManager() != null && getLayoutManager().canScrollVertically();
                // How far the start page has scrolled out. With width 1000 and left -300, moved is
                // 300, which is above 1000 × 0.25 = 250, so the next page is chosen. A left of
                // -200 snaps back instead.
                int moved = vertical ? -page.getTop() : -page.getLeft();
                int size = vertical ? page.getHeight() : page.getWidth();
                if (size > 0 && Math.abs(moved) > size * mTriggerOffset) {
                    target = clamp(mDragStartPosition + (moved > 0 ? 1 : -1));
                }
            }
            mDragStartPosition = -1;
            smoothScrollToPosition(target);
        }
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
