package com.dradenix.http.zodiac;

import com.dradenix.requestcore.MJToStringRequest;

/** Today's fortunes of the twelve signs, answered as the raw JSON of ZodiacListResp. */
public class ZodiacListRequest extends MJToStringRequest {

    public ZodiacListRequest() {
        super("https://ssch.api.weather.example/json/constellation/list");
    }
}
