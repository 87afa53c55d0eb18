package com.dradenix.mjweather.weather.entity;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.Detail;

/** The condition card at the top of a city's page. */
public class MainWeatherCard extends BaseCard {
    public final Detail mDetail;
    public final AreaInfo mAreaInfo;

    public MainWeatherCard(Detail detail, AreaInfo areaInfo) {
        mDetail = detail;
        mAreaInfo = areaInfo;
    }
}
