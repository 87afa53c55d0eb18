package com.dradenix.http.ski;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The ski page of a city: the resorts near a place (range 1 inside the city, 2 around it) and the
 * areas that have resorts.
 */
public class SkiInfoRequest extends MJToEntityRequest<SkiInfoResp> {

    public SkiInfoRequest(boolean vip, int type, int cityId, double lon, double lat, int range, String cursor) {
        super("https://ski.api.weather-app.example/json/ski/info");
        addKeyValue("is_vip", vip ? 1 : 0);
        addKeyValue("type", type);
        addKeyValue("city_id", cityId);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("range", range);
        addKeyValue("page_cursor", cursor == null ? "" : cursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
