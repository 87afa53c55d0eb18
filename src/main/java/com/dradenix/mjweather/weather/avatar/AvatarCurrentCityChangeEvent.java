package com.dradenix.mjweather.weather.avatar;

import com.dradenix.common.area.AreaInfo;

/**
 * The city pager settled on another city: the tab's avatar follows it.
 */
public class AvatarCurrentCityChangeEvent {
    public final AreaInfo mAreaInfo;

    public AvatarCurrentCityChangeEvent(AreaInfo areaInfo) {
        mAreaInfo = areaInfo;
    }
}
