package com.dradenix.mjweather.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

/** The feeds' status layout: loading shows the feeds' own picture above the loading text. */
public class FeedMultipleStatusLayout extends MJMultipleStatusLayout {

    public FeedMultipleStatusLayout(Context context) {
        super(context);
    }

    public FeedMultipleStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the loading state with the picture iconRes. */
    public void showFeedLoadingView(@DrawableRes int iconRes) {
        showLoadingView();
        if (getLoadingView() != null) {
            getLoadingView().setBackgroundResource(iconRes);
        }
    }
}
