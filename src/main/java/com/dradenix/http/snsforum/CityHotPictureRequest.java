/*
 * Requests a city's hot picture flow, passing paging to AbsWaterFallPictureRequest and always
 * adding city_id.
 */
package com.dradenix.http.snsforum;

public class CityHotPictureRequest extends AbsWaterFallPictureRequest {

    public CityHotPictureRequest(long cityId, int pagePast, int pageLength, String pageCursor) {
        super("forum/city/json/get_hot_flow_v1", pagePast, pageLength, pageCursor);

        addKeyValue("city_id", cityId);
    }
}
