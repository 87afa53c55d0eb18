package com.dradenix.http.weather;

import com.dradenix.requestcore.MJToStringRequest;

/**
 * The tide ranges near a fishing spot from a day on (date as yyyy-MM-dd); the answer is JSON
 * text whose "ranges" object is keyed by day.
 */
public class TideBriefInfoRequest extends MJToStringRequest {

    public TideBriefInfoRequest(String date, long spotId, double lon, double lat) {
        super("https://weather.api.weather-app.example/tide/json/getBriefInfo");
        addKeyValue("date", date);
        addKeyValue("id", spotId);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }
}
