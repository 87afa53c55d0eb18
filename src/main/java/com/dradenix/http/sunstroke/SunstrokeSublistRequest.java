/*
 * Asks the sublist endpoint for the reminders under the given source, and parses them into a
 * SunstrokeSubscribeBean.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.MJToEntityRequest;

/** The user's sunstroke reminders. */
public class SunstrokeSublistRequest extends MJToEntityRequest<SunstrokeSubscribeBean> {

    public SunstrokeSublistRequest(int source) {
        super("https://hs.api.weather-app.example/json/sunstroke/sublist");
        addKeyValue("source", source);
    }
}
