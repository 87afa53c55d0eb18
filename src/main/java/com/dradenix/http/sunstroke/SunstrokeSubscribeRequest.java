/*
 * Sends every field of one reminder to the subscribe endpoint; the answer carries only the base
 * response fields.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Adds (id 0) or changes a sunstroke reminder. */
public class SunstrokeSubscribeRequest extends MJToEntityRequest<MJBaseRespRc> {

    public SunstrokeSubscribeRequest(SunstrokeSubscribeBean.SubScraibeInfo info) {
        super("https://hs.api.weather-app.example/json/sunstroke/subscribe");
        // info must not be null. All five fields are sent, so the caller must fill cityName and
        // hour even when it is changing a reminder.
        addKeyValue("id", info.id);
        addKeyValue("cityId", info.cityId);
        addKeyValue("cityName", info.cityName);
        addKeyValue("type", info.type);
        addKeyValue("hour", info.hour);
    }
}
