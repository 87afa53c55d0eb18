package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;

/**
 * An ad slot of the weather page's list; adPosition names the slot.
 */
public class WeatherAdCard extends BaseCard {
    public AdCommonInterface.AdPosition adPosition;
}
