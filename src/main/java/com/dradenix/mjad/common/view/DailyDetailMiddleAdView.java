package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;

/** The ad slot in the middle of the daily detail page (POS_LOWER_DAILY_DETAILS). */
public class DailyDetailMiddleAdView extends FeedAdView {

    public DailyDetailMiddleAdView(Context context) {
        super(context);
    }

    public DailyDetailMiddleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPositionData(AbsCommonViewVisibleListenerImpl listener) {
        loadPositionData(AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS, listener);
    }

    /** Whether the ad covers the page with a playing video; the styles shown here have none. */
    public boolean isCover() {
        return false;
    }
}
