package com.dradenix.http.zodiac;

import com.dradenix.requestcore.MJToEntityRequest;

/** One sign's reading: dataDate 1 is today, 2 tomorrow, 3 the coming week's trends. */
public class ZodiacRequest extends MJToEntityRequest<ZodiacResp> {

    public ZodiacRequest(int zodiacId, int dataDate) {
        super("https://ssch.api.weather.example/json/constellation/detail");
        addKeyValue("id", zodiacId);
        addKeyValue("type", dataDate);
    }
}
