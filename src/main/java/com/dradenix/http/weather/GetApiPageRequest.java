package com.dradenix.http.weather;

import android.text.TextUtils;

import com.dradenix.http.weather.entity.AqiDetailEntity;

/**
 * The air quality page of a city; the place, when known, selects the nearby stations.
 */
public class GetApiPageRequest extends V1WeatherBaseRequest<AqiDetailEntity> {

    public GetApiPageRequest(int cityId, String latitude, String longitude) {
        super("aqi/json/getAqiPage");
        addKeyValue("cityId", cityId);
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            addKeyValue("latitude", latitude);
            addKeyValue("longitude", longitude);
        }
    }
}
