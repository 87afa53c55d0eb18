package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.control.CommonAdViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.enumdata.GDTVideoControlType;

/**
 * The ad slot of a list (the weather page's cards, feeds): a common ad view that keeps its
 * position, so it can load again without being told which.
 */
public class FeedAdView extends CommonAdView {

    public FeedAdView(Context context) {
        super(context);
    }

    public FeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdCommon adCommon, AbsCommonViewVisibleListenerImpl listener, String sessionId) {
        loadAdData(adCommon, listener, sessionId);
    }

    /** The ads of the position set before, for the city. */
    public void loadAdData(int cityId, AbsCommonViewVisibleListenerImpl listener) {
        loadPositionData(cityId, mAdPosition, listener);
    }

    public void loadPositionData(AdCommonInterface.AdPosition position, AbsCommonViewVisibleListenerImpl listener) {
        loadPositionData(-1, position, listener);
    }

    public void loadPositionData(AdCommonInterface.AdPosition position) {
        loadPositionData(-1, position, null);
    }

    /** Life-cycle calls for a GDT video ad; this view holds none, so they are ignored. */
    public void gdtVideoControl(GDTVideoControlType type) {
    }

    /** Plays or pauses a crystal (full-width video) ad; the styles shown here have none. */
    public void crystalAdControl(boolean play) {
    }

    public CommonAdViewControl getViewControl() {
        return getAdStyleViewControl();
    }
}
