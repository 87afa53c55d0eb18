/*
 * Fetches one page of the topic list for a fishing place, using page number, page size and a
 * cursor, and parses it as FishlingDynamicList.
 */
package com.dradenix.http.fishing;

import com.dradenix.http.fishing.entity.FishlingDynamicList;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class FishingDynamicListRequest extends MJToEntityRequest<FishlingDynamicList> {
    public FishingDynamicListRequest(int pagenum, int pagesize, String cursor, long placeId) {
        super("https://mmqn.api.weather.example/squarenew/json/get_square_topic_list");
        // pagenum is sent as page_past and pagesize as page_length.
        addKeyValue("page_past", pagenum);
        addKeyValue("page_length", pagesize);
        // The cursor string is passed through exactly as given.
        addKeyValue("page_cursor", cursor);
        addKeyValue("place_id", placeId);
    }

    /**
     * Uses POST_JSON with DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
