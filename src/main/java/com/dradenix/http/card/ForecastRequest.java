/*
 * Builds a forecast request for one city and returns it parsed as ForecastResp.
 */
package com.dradenix.http.card;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class ForecastRequest extends CardBaseRequest<ForecastResp> {
    public ForecastRequest(long cityId, long pId, int nForecastAdcodeType) {
        // This is a relative path, combined with a base by CardBaseRequest.
        super("weather/get_forecasts");
        addKeyValue("city_id", cityId);
        addKeyValue("type", nForecastAdcodeType);
        addKeyValue("p_id", pId);
    }

    /**
     * Uses POST_JSON with DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
