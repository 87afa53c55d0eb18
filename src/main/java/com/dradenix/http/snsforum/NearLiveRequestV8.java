/*
 * Sends the same parameters as NearLiveRequest but to a different nearby flow path: city,
 * coordinates, paging, type and cursor are all posted.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.NearLiveResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class NearLiveRequestV8 extends BaseNewLiveRequest<NearLiveResult> {

    public NearLiveRequestV8(long cityId, double latitude,
                                    double longitude, int pastPage, int lengthPage, String cursor,
                                    int type) {
        super("forum/nearby/json/nearby_flow");
        addKeyValue("city_id", cityId);
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
        addKeyValue("page_past", pastPage);
        addKeyValue("page_length", lengthPage);
        addKeyValue("type", type);
        // The first page (pastPage 0) sends an empty cursor whatever the argument is; later pages
        // pass the caller's cursor through.
        addKeyValue("page_cursor", pastPage == 0 ? "" : cursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
