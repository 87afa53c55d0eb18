/*
 * Builds the request for one rape flower spot's detail, sending spot_id and is_vip and parsing the
 * answer into RapeFlowersDetailResp.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** One rape flower spot in detail; isVip 1 for a member. */
public class RapeFlowersDetailRequest extends MJToEntityRequest<RapeFlowersDetailResp> {

    public RapeFlowersDetailRequest(long spotId, int isVip) {
        super("https://rflowers.api.weather-app.example/json/rflowers/spot/detail");
        addKeyValue("spot_id", spotId);
        addKeyValue("is_vip", isVip);
    }

    /**
     * Overrides the base method so the parameters go as a JSON POST body, prepared by
     * DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
