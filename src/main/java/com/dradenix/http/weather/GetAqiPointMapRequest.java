/*
 * Requests AQI station points for a map view, always sending the city id and adding position and
 * zoom only when they are positive.
 */
package com.dradenix.http.weather;

import com.dradenix.http.weather.entity.AqiPointMapEntity;

public class GetAqiPointMapRequest extends V1WeatherBaseRequest<AqiPointMapEntity> {

    public GetAqiPointMapRequest(int cityId, double latitude, double longitude, double zoom) {
        super("aqi/json/getAqiPointMapV1");
        addKeyValue("cityId", cityId);
        if (latitude > 0 && longitude > 0) {
            addKeyValue("latitude", latitude);
            addKeyValue("longitude", longitude);
        }
        if (zoom > 0) {
            // 缩放级别最小为 3
            if (zoom < 3) {
                zoom = 3;
            }
            addKeyValue("zoom", zoom);
        }

    }

}
