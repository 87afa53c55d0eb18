package com.dradenix.mjweather.assshop.weather.listener;

import com.dradenix.mjad.avatar.data.AvatarSuitInfo;

/**
 * The weather page's list, which the avatar picker stops from scrolling while it is open, and
 * which hears how the check of a chosen suit went.
 */
public interface WeatherAvatarListViewListener {
    void setScrollEnable(boolean enable);

    /** The suit passed its check. */
    void onCheckSuccess(AvatarSuitInfo cardInfo);

    /** The list was scrolled while the suit was being checked. */
    void onCheckScrolled();
}
