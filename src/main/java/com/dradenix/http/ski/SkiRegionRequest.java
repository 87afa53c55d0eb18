/*
 * Builds the encrypted JSON POST for one page of an area's ski resorts, answered as SkiSpotResp;
 * the constructor sets every parameter and method() picks the transport.
 */
package com.dradenix.http.ski;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** A page of the ski resorts of an area. */
public class SkiRegionRequest extends MJToEntityRequest<SkiSpotResp> {

    public SkiRegionRequest(boolean vip, long areaId, String cursor) {
        super("https://ski.api.weather-app.example/json/ski/region");
        // The server takes the VIP flag as 1 or 0, not as a boolean.
        addKeyValue("is_vip", vip ? 1 : 0);
        addKeyValue("area_id", areaId);
        // A null cursor is sent as an empty string, so the key is always present.
        addKeyValue("page_cursor", cursor == null ? "" : cursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
