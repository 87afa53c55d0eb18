/*
 * Asks for the covered cities with no parameters, and parses them into a SunstrokeCitysBean that
 * lists each city's id, name and province.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.requestcore.MJToEntityRequest;

/** The cities that have sunstroke forecasts. */
public class SunstrokeCitysRequest extends MJToEntityRequest<SunstrokeCitysBean> {

    public SunstrokeCitysRequest() {
        super("https://hs.api.weather-app.example/json/sunstroke/citys");
    }
}
