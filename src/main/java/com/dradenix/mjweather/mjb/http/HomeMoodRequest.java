/*
 * Posts to homeShow with longitude, latitude, city id, address and a stamp, each added under its
 * own key. The reply parses into HomeMoodResp.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class HomeMoodRequest extends BaseMoodRequest<HomeMoodResp> {
    public HomeMoodRequest(double lon, double lat, long cityId, String address, long stamp) {
        super("homeShow");
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("cityId", cityId);
        addKeyValue("address", address);
        addKeyValue("stamp", stamp);
    }

    /**
     * Sent as POST_JSON built around a new DefaultEncryptParamImpl, the same method every request
     * subclass here uses.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
