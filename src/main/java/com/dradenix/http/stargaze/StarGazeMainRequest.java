package com.dradenix.http.stargaze;

import com.dradenix.requestcore.MJToEntityRequest;

/** A city's star gazing forecast; type 0 for members, 2 for everyone else. */
public class StarGazeMainRequest extends MJToEntityRequest<StarGazeMainBean> {

    public StarGazeMainRequest(int cityId, int type) {
        super("https://hs.api.weather-app.example/json/starry/main");
        addKeyValue("cityId", cityId);
        addKeyValue("type", type);
    }
}
