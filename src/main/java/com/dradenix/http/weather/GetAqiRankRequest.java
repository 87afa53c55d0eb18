package com.dradenix.http.weather;

import com.dradenix.http.weather.entity.CityRankEntity;

/**
 * Cities ranked by air quality around the city given.
 */
public class GetAqiRankRequest extends V1WeatherBaseRequest<CityRankEntity> {

    public GetAqiRankRequest(int cityId) {
        super("aqi/json/getAqiRank");
        addKeyValue("cityId", cityId);
    }
}
