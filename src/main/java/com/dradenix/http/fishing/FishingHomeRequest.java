/*
 * Fetches the fishing home data for a city, with optional device coordinates, and parses it as
 * FishingHomeResp.
 */
package com.dradenix.http.fishing;

import com.dradenix.http.fishing.entity.FishingHomeResp;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class FishingHomeRequest extends MJToEntityRequest<FishingHomeResp> {
    public FishingHomeRequest(long cityId, int isLocation, double lon, double lat) {
        super("https://idx.api.weather.example/json/index/fish/fishing_home");
        addKeyValue("city_id", cityId);
        addKeyValue("is_location", isLocation);
        // Coordinates are sent only when isLocation equals 1. For example, isLocation 0 sends just
        // city_id and is_location, and lon and lat are ignored.
        if (isLocation == 1) {
            addKeyValue("longitude", lon);
            addKeyValue("latitude", lat);
        }
    }

    /**
     * Uses POST_JSON with DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
