package com.dradenix.mjweather.feed.utils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;

/** The city the feeds are read for: the current city. */
public class FeedUtils {

    public static int getCityId() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        return area == null ? 0 : area.cityId;
    }

    public static String getCityName() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        return area == null ? "" : area.cityName;
    }
}
