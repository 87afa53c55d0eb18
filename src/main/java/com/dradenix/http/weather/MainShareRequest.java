package com.dradenix.http.weather;

import com.dradenix.http.weather.entity.MainShare;

/** The texts, background pictures and page order of the weather share page for a city. */
public class MainShareRequest extends V1WeatherBaseRequest<MainShare> {
    public MainShareRequest(int cityId) {
        super("share/json/main_share");
        addKeyValue("cityId", cityId);
    }
}
