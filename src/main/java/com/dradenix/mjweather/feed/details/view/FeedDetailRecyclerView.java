package com.dradenix.mjweather.feed.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The detail list: the article's page is its first row. Going back to the top scrolls the list
 * and then the page to their tops; the title bar above it rises a shadow once the list has left
 * its top.
 */
public class FeedDetailRecyclerView extends RecyclerView {

    private View titleView;
    private boolean scrollToTop;

    public FeedDetailRecyclerView(Context context) {
        super(context);
    }

    public FeedDetailRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    /** True while the page's row is on screen at the head of the list. */
    public boolean isTop() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findFirstVisibleItemPosition() == 0;
    }

    /** Asks that the page scroll to its own top once the list has come to rest. */
    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    @Nullable
    public FeedDetailWebView getWebView() {
        LayoutManager manager = getLayoutManager();
        View row = manager == null ? null : manager.findViewByPosition(0);
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof FeedDetailWebView) {
            return (FeedDetailWebView) ((ViewGroup) row).getChildAt(0);
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && scrollToTop) {
            scrollToTop = false;
            FeedDetailWebView webView = getWebView();
            if (webView != null) {
                webView.scrollToTop();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (titleView != null) {
            titleView.setElevation(isTop() ? 0 : getResources().getDisplayMetrics().density * 2);
        }
    }
}
