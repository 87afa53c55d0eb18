package com.dradenix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;

/**
 * The pull-to-refresh container of the feed and list pages. Besides the SwipeRefreshLayout
 * listener it takes a PullRefresher listener, told when a refresh starts and when it ends.
 */
public class PullToFreshContainer extends SwipeRefreshLayout implements PullRefresher {

    private OnContainerRefreshListener mContainerListener;
    private final View mHeader;

    public PullToFreshContainer(Context context) {
        this(context, null);
    }

    public PullToFreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = getChildAt(0);
    }

    @Override
    public void setOnRefreshListener(OnContainerRefreshListener refreshListener) {
        mContainerListener = refreshListener;
        setOnRefreshListener(() -> {
            if (mContainerListener != null) {
                mContainerListener.onContainerRefresh();
            }
        });
    }

    @Override
    public void onComplete() {
        boolean wasRefreshing = isRefreshing();
        super.onComplete();
        if (wasRefreshing && mContainerListener != null) {
            mContainerListener.onRefreshComplete();
        }
    }

    /** Shows the refresh header without asking the listener to load. */
    public void doRefreshWithOutListener() {
        startRefreshing();
    }

    /** Whether the content may be pulled down. */
    public void setCanScroll(boolean canScroll) {
        setPullEnabled(canScroll);
    }

    /** True to switch pulling off. */
    public void setCancelPullToRefresh(boolean cancel) {
        setPullEnabled(!cancel);
    }

    /** On a feed detail page the header's tip sits in its middle. */
    public void setFeedDetail(boolean feedDetail) {
        getViewControl().refreshTextViewGravity(feedDetail ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** Colour of the header's texts. */
    public void setTextColor(int color) {
        setTextColor(mHeader, color);
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColor(group.getChildAt(i), color);
            }
        }
    }
}
