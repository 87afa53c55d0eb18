package com.dradenix.mjweather.weather.entity;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.Detail;

/**
 * The condition card at the top of a city's weather page: the weather detail and its city.
 */
public class MainWeatherCard extends BaseCard {
    public Detail mDetail;
    public AreaInfo mAreaInfo;

    public MainWeatherCard(Detail detail, AreaInfo areaInfo) {
        mDetail = detail;
        mAreaInfo = areaInfo;
    }
}
