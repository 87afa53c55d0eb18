/*
 * Asks the ski service for one resort by its id; with no method() override, the base class's
 * default method applies.
 */
package com.dradenix.http.ski;

import com.dradenix.requestcore.MJToEntityRequest;

/** One ski resort. */
public class SkiDetailRequest extends MJToEntityRequest<SkiDetailResp> {

    public SkiDetailRequest(long spotId) {
        super("https://ski.api.weather-app.example/json/ski/detail");
        addKeyValue("spot_id", spotId);
    }
}
