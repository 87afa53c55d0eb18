/*
 * Fetches details for one fishing place by id, with optional device coordinates, and parses them
 * as FishingPlaceDetailResp.
 */
package com.dradenix.http.fishing;

import com.dradenix.http.fishing.entity.FishingPlaceDetailResp;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class FishingPlaceDetailRequest extends MJToEntityRequest<FishingPlaceDetailResp> {
    public FishingPlaceDetailRequest(long id, int isLocation, double lon, double lat) {
        super("https://idx.api.weather.example/json/index/fish/place_detail");
        addKeyValue("id", id);
        addKeyValue("is_location", isLocation);
        // Longitude and latitude are added only when isLocation is exactly 1; with any other value
        // they are left out.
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
