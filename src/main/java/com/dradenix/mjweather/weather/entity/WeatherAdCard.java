package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;

/** An ad slot among the weather page's cards. */
public class WeatherAdCard extends BaseCard {
    public AdCommonInterface.AdPosition adPosition;
}
