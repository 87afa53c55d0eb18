package com.dradenix.mjweather.feed.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article's page at the head of the detail list. Its status tells where its own scrolling
 * stands: at the top (0), between (1) or at the bottom (2).
 */
public class FeedDetailWebView extends WebView {

    public static final int STATUS_TOP = 0;
    public static final int STATUS_MIDDLE = 1;
    public static final int STATUS_BOTTOM = 2;

    public FeedDetailWebView(Context context) {
        super(context);
    }

    public FeedDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStatus() {
        if (!canScrollVertically(1)) {
            return STATUS_BOTTOM;
        }
        return canScrollVertically(-1) ? STATUS_MIDDLE : STATUS_TOP;
    }

    public void scrollToTop() {
        scrollTo(getScrollX(), 0);
    }

    public void scrollToBottom() {
        int bottom = (int) (getContentHeight() * getScale()) - getHeight();
        scrollTo(getScrollX(), Math.max(bottom, 0));
    }
}
