package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The rape flower page of a city: the spots near a place (range 1 inside the city, 2 around it)
 * and the areas that have spots.
 */
public class RapeFlowersInfoRequest extends MJToEntityRequest<RapeFlowersInfoResp> {

    public RapeFlowersInfoRequest(boolean vip, int type, int cityId, double lon, double lat, int range, String cursor) {
        super("https://rflowers.api.weather-app.example/json/rflowers/info");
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
