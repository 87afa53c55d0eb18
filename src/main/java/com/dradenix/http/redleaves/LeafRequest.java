package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.LeafResult;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The red leaves home of a city: the spots near a place (lon and lat -11111 when none is known)
 * and the hot spots, page_type as the caller gives it, start and count of the spot list.
 */
public class LeafRequest extends MJToEntityRequest<LeafResult> {

    static final String HOST = "https://leaf.api.weather-app.example";

    public LeafRequest(int cityId, double lon, double lat, int pageType, int start, int count, String encryData) {
        super(HOST + "/json/redleaf/home");
        addKeyValue("city_id", cityId);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("page_type", pageType);
        addKeyValue("start", start);
        addKeyValue("count", count);
        addKeyValue("encry_data", encryData == null ? "" : encryData);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
