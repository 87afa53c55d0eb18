package com.dradenix.http.scenestore;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks the scene store for its scene themes; members may be shown member-only ones. */
public class SceneListRequest extends MJToEntityRequest<SceneList> {
    public static final String HOST = "https://scene.api.weather-app.example";

    public SceneListRequest(boolean isVip) {
        super(HOST + "/json/scene/list");
        addKeyValue("is_vip", isVip ? 1 : 0);
    }
}
