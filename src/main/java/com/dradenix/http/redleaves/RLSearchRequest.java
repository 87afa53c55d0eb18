package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLSearchResponse;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Red leaves spots matching a key word, one page at a time from 1: type 0 near a place, 2 abroad;
 * distance_type 1 inside the country, 2 outside it, -1 any.
 */
public class RLSearchRequest extends MJToEntityRequest<RLSearchResponse> {

    public RLSearchRequest(String keyWord) {
        this(0, keyWord, 0, -11111.0, -11111.0, -1, 1, 20);
    }

    public RLSearchRequest(int cityId, String keyWord, int type, double lon, double lat, int distanceType, int pageNo, int pageSize) {
        super(LeafRequest.HOST + "/json/redleaf/search");
        addKeyValue("city_id", cityId);
        addKeyValue("key_word", keyWord == null ? "" : keyWord);
        addKeyValue("type", type);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("distance_type", distanceType);
        addKeyValue("page_no", pageNo);
        addKeyValue("page_size", pageSize);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
