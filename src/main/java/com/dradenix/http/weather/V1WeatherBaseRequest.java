package com.dradenix.http.weather;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the weather API requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class V1WeatherBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://weather.api.weather-app.example";

    public V1WeatherBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
