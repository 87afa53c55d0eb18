/*
 * Shows the ad slot below the city list: loadPositionData(cityId) requests that fixed position for
 * the city, with no listener.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;

/** The ad slot below the city list (POS_BELOW_CITY_SELECTION), for a city. */
public class CityMangerAdView extends FeedAdView {

    public CityMangerAdView(Context context) {
        super(context);
    }

    public CityMangerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without a listener the slot hears of neither shows nor gone events.
     */
    public void loadPositionData(int cityId) {
        loadPositionData(cityId, AdCommonInterface.AdPosition.POS_BELOW_CITY_SELECTION, null);
    }
}
