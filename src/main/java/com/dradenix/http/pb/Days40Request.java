package com.dradenix.http.pb;

import android.text.TextUtils;

/**
 * The 40-day forecast of a city; the answer is a MojiForecastDay.Forecast. The md5 of the
 * forecast already held goes out when there is one, so an unchanged forecast can come back
 * without days.
 */
public class Days40Request extends PbBaseRequest {

    public Days40Request(int cityId, String md5) {
        super("forecast/days40");
        addKeyValue("cityId", cityId);
        if (!TextUtils.isEmpty(md5)) {
            addKeyValue("md5", md5);
        }
    }
}
