package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.requestcore.MJToEntityRequest;

/** A city's sunstroke forecast for one group of people (0 adults, 1 elderly and children, 2 outdoor workers, 3 pets). */
public class SunstrokeMainRequest extends MJToEntityRequest<SunstrokeMainBean> {

    public SunstrokeMainRequest(long cityId, int type) {
        super("https://hs.api.weather-app.example/json/sunstroke/main");
        addKeyValue("cityId", cityId);
        addKeyValue("type", type);
    }
}
