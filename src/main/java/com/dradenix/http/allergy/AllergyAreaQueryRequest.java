package com.dradenix.http.allergy;

import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the allergy level of the cities around a city, or around a map position at a zoom. */
public class AllergyAreaQueryRequest extends MJToEntityRequest<AllergyAreaQueryBean> {

    public AllergyAreaQueryRequest(long cityId) {
        super("https://allergy.api.weather-app.example/allergy/json/areas");
        addKeyValue("city_id", cityId);
    }

    public AllergyAreaQueryRequest(double lon, double lat, int zoom) {
        super("https://allergy.api.weather-app.example/allergy/json/areas");
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("zoom", zoom);
    }
}
