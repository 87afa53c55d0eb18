/*
 * Sends the city id under the single key city_id; the answer is parsed into an AllergyMainBean.
 */
package com.dradenix.http.allergy;

import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for a city's allergy forecast. */
public class AllergyMainRequest extends MJToEntityRequest<AllergyMainBean> {

    public AllergyMainRequest(long cityId) {
        super("https://allergy.api.weather-app.example/allergy/json/main");
        addKeyValue("city_id", cityId);
    }
}
