/*
 * Card carrying a current weather snapshot and its area info, either of which may be null.
 */
package com.dradenix.mjweather.weather.entity;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.Weather;

public class FlipperCard extends BaseCard {

    public @Nullable Weather weather;

    public @Nullable AreaInfo areaInfo;
}
