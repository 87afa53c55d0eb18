package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;

/** The ad slot in the middle of the air quality page (POS_AIR_INDEX_MIDDLE_BANNER). */
public class AqiMiddleAdView extends FeedAdView {

    public AqiMiddleAdView(Context context) {
        super(context);
    }

    public AqiMiddleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
        loadPositionData(AdCommonInterface.AdPosition.POS_AIR_INDEX_MIDDLE_BANNER);
    }

    /** Reports the show of the ad once some of it shows below the top topCover pixels (the title bar). */
    public void recordShow(int topCover) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (location[1] + getHeight() > topCover) {
            recordShow(true, false);
        }
    }

    /** Plays or pauses a crystal ad as the page scrolls under the title bar; the styles shown here have none. */
    public void crystalAdControl(boolean play, int topCover) {
    }
}
