/*
 * Builds a paged spot request for either the nearby or the region endpoint, sending the
 * page_cursor from a previous RapeFlowersSpotResp to continue.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * A page of rape flower spots: near a place (range 1 inside its city, 2 around it) or in an area.
 */
public class RapeFlowersSpotRequest extends MJToEntityRequest<RapeFlowersSpotResp> {

    public RapeFlowersSpotRequest(boolean nearby, boolean vip, long areaId, double lon, double lat, int range, String cursor) {
        // The nearby flag picks the path: true gives spot/nearby, false gives spot/region.
        super("https://rflowers.api.weather-app.example/json/rflowers/spot/" + (nearby ? "nearby" : "region"));
        addKeyValue("is_vip", vip ? 1 : 0);
        addKeyValue("area_id", areaId);
        // Region requests send only area_id, is_vip and the cursor; lon, lat and range go out only
        // for nearby.
        if (nearby) {
            addKeyValue("lon", lon);
            addKeyValue("lat", lat);
            addKeyValue("range", range);
        }
        addKeyValue("page_cursor", cursor == null ? "" : cursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
