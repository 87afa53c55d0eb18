/*
 * Builds a paged request for a list near a given city and coordinate, posting every parameter to
 * the host of BaseNewLiveRequest.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.ConditionLiveResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class ConditionNearLiveViewRequest extends BaseNewLiveRequest<ConditionLiveResult> {

    public ConditionNearLiveViewRequest(long cityId, double latitude,
                                        double longitude, int pastPage, int lengthPage,
                                        String cursor) {
        super("forum/warn/json/near_plist");
        addKeyValue("city_id", cityId);
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
        addKeyValue("page_past", pastPage);
        addKeyValue("page_length", lengthPage);
        // On the first page (pastPage 0) the cursor is replaced by an empty string, so a cursor
        // left over from earlier paging is not sent; with pastPage 2 the cursor goes out as given.
        addKeyValue("page_cursor", pastPage == 0 ? "" : cursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
