package com.dradenix.http.zodiac;

import com.dradenix.requestcore.MJToEntityRequest;

/** The fortunes of every sign for one day (milliseconds). */
public class ZodiacDayRequest extends MJToEntityRequest<ZodiacListResp> {

    public ZodiacDayRequest(long day) {
        super("https://ssch.api.weather.example/json/constellation/day_list");
        addKeyValue("day", day);
    }
}
