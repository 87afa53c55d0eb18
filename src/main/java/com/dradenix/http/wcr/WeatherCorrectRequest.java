package com.dradenix.http.wcr;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Sends a weather correction: for the city, the weather the app showed ({@code from}), the one the
 * user sees ({@code to}) and the temperature shown. The answer names the correction, so a photo can
 * follow it.
 */
public class WeatherCorrectRequest extends MJToEntityRequest<WeatherCorrectRequest.Result> {

    public WeatherCorrectRequest(int cityId, int fromWeatherId, int toWeatherId, int temperature) {
        super(WeatherCorrectPercentBaseRequest.HOST + "/json/correct/add");
        addKeyValue("city_id", cityId);
        addKeyValue("from_weather_id", fromWeatherId);
        addKeyValue("to_weather_id", toWeatherId);
        addKeyValue("temperature", temperature);
    }

    public static class Result extends MJBaseRespRc {
        public int correct_id;
    }
}
