/*
 * Asks the ski service for a page of nearby resorts as a JSON POST with encrypted parameters,
 * paging by a cursor string rather than a page number.
 */
package com.dradenix.http.ski;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** A page of ski resorts near a place: range 1 inside its city, 2 around it. */
public class SkiNearbyRequest extends MJToEntityRequest<SkiSpotResp> {

    public SkiNearbyRequest(boolean vip, int type, long cityId, double lon, double lat, int range, String cursor) {
        super("https://ski.api.weather-app.example/json/ski/nearby");
        // The flag goes out as 1 for a member, 0 otherwise.
        addKeyValue("is_vip", vip ? 1 : 0);
        addKeyValue("type", type);
        // Here the city id is a long, while SkiInfoRequest takes an int.
        addKeyValue("city_id", cityId);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("range", range);
        // A null cursor is sent as an empty string, so the key is always present.
        addKeyValue("page_cursor", cursor == null ? "" : cursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
