package com.dradenix.mjweather.weather.avatar;

import com.dradenix.common.area.AreaInfo;

/** The page of the current city was bound; the tab's avatar follows that city. */
public class AvatarCurrentCityChangeEvent {
    public final AreaInfo mAreaInfo;

    public AvatarCurrentCityChangeEvent(AreaInfo areaInfo) {
        mAreaInfo = areaInfo;
    }
}
