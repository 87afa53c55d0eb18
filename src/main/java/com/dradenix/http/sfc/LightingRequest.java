/*
 * Requests lightning data for a coordinate pair from an absolute URL, posting lat and lon as
 * encrypted JSON and mapping the response to LightingResp.
 */
package com.dradenix.http.sfc;

import com.dradenix.http.sfc.entity.LightingResp;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class LightingRequest extends MJToEntityRequest<LightingResp> {
    public LightingRequest(double lat, double lng) {
        super("https://ssfc.api.weather.example/sfc/json/lightning");
        addKeyValue("lat", lat);
        // Longitude goes out under the key "lon", not "lng".
        addKeyValue("lon", lng);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
