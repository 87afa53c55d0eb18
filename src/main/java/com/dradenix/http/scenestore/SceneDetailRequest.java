package com.dradenix.http.scenestore;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks the scene store for the detail of one scene theme. */
public class SceneDetailRequest extends MJToEntityRequest<SceneDetail> {
    public SceneDetailRequest(String themeId, int backGroundId) {
        super(SceneListRequest.HOST + "/json/scene/detail");
        addKeyValue("theme_id", themeId);
        addKeyValue("background_id", backGroundId);
    }
}
