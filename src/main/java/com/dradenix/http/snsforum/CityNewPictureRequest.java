/*
 * Requests a city's newest picture flow; paging goes to AbsWaterFallPictureRequest and city_id is
 * always added.
 */
package com.dradenix.http.snsforum;

public class CityNewPictureRequest extends AbsWaterFallPictureRequest {

    public CityNewPictureRequest(long cityId, int pagePast, int pageLength, String pageCursor) {
        super("forum/city/json/get_new_flow_v1", pagePast, pageLength, pageCursor);

        addKeyValue("city_id", cityId);
    }
}
