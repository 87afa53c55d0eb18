/*
 * Requests the daily detail for a city as an encrypted JSON POST. The constructor sets the city
 * id, name, country, time, local flag, coordinates and glow type as request keys.
 */
package com.dradenix.http.sch;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class DailyDetailRequest extends SchBaseRequest<DailyDetailBean> {
    public DailyDetailRequest(long cityId, String cityName, int country, long tm, int isLocal, double lng,
                              double lat, int glowType) {
        super("json/daily/dailyDetailV2");
        addKeyValue("cityId", cityId);
        addKeyValue("cityName", cityName);
        addKeyValue("country", country);
        addKeyValue("tm", tm);
        addKeyValue("isLocal", isLocal);
        // The longitude parameter is sent under the key "lon".
        addKeyValue("lon", lng);
        addKeyValue("lat", lat);
        addKeyValue("glowType", glowType);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
