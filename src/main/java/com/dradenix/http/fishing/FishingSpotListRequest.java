/*
 * Fetches one page of fishing spots for a city, using page number, size and cursor plus optional
 * device coordinates, and parses it as FishlingSpotList.
 */
package com.dradenix.http.fishing;

import com.dradenix.http.fishing.entity.FishlingSpotList;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class FishingSpotListRequest extends MJToEntityRequest<FishlingSpotList> {
    public FishingSpotListRequest(long cityId, int pagenum, int pagesize, String cursor, int isLocation, double lon, double lat) {
        super("https://idx.api.weather.example/json/index/fish/place_list");
        addKeyValue("city_id", cityId);
        // pagenum becomes page_past and pagesize becomes page_length.
        addKeyValue("page_past", pagenum);
        addKeyValue("page_length", pagesize);
        addKeyValue("page_cursor", cursor);
        addKeyValue("is_location", isLocation);
        // Coordinates are added only when isLocation equals 1. With isLocation 0 the request
        // carries city_id, the paging fields and is_location only.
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
