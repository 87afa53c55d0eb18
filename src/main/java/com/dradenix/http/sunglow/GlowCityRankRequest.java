package com.dradenix.http.sunglow;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** The cities ranked by sunglow pictures on a day ("yyyyMMdd"): type 1 morning glow, 2 evening glow. */
public class GlowCityRankRequest extends MJToEntityRequest<GlowCityRankBean> {

    public GlowCityRankRequest(int type, String time, long cityId) {
        super("https://sunglow.api.weather-app.example/json/sunglow/city/rank");
        addKeyValue("type", type);
        addKeyValue("time", time);
        addKeyValue("city_id", cityId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
