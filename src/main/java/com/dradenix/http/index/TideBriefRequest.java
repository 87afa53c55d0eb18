package com.dradenix.http.index;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks the tides of the coming days for a city at its coordinates. */
public class TideBriefRequest extends MJToEntityRequest<TideBriefResp> {

    public TideBriefRequest(long cityId, double lat, double lon) {
        super("https://idx.api.weather-app.example/json/tide/brief");
        addKeyValue("city_id", cityId);
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
    }
}
