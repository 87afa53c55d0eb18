package com.dradenix.http.wcr;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks the feedback shares of a city whose current weather shows the icon {@code pid}. */
public class WeatherCorrectPercentBaseRequest extends MJToEntityRequest<WeatherCorrectPercentResult> {

    static final String HOST = "https://wcr.api.weather-app.example";

    public WeatherCorrectPercentBaseRequest(int cityId, int pid) {
        super(HOST + "/json/correct/percent");
        addKeyValue("city_id", cityId);
        addKeyValue("pid", pid);
    }
}
