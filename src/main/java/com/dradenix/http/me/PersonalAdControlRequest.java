package com.dradenix.http.me;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Tells the server whether the user allows personalised ads (1) or not (0). */
public class PersonalAdControlRequest extends MJToEntityRequest<MJBaseRespRc> {

    public PersonalAdControlRequest(int status) {
        super("https://me.api.weather-app.example/json/personal/ad_control");
        addKeyValue("status", status);
    }
}
