/*
 * Builds the request asking whether the signed-in user subscribes to a spot; the answer is read
 * from the base code alone, with no extra fields.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Whether the signed-in user subscribes to the spot: code 0 yes, any other code no. */
public class RapeFlowersDetailSubRequest extends MJToEntityRequest<MJBaseRespRc> {

    public RapeFlowersDetailSubRequest(long spotId) {
        super("https://rflowers.api.weather-app.example/json/rflowers/spot/sub/status");
        addKeyValue("spot_id", spotId);
    }

    /**
     * As in the other rape flower requests, the spot goes as a JSON POST body prepared by
     * DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
