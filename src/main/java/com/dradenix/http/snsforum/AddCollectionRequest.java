package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Adds a picture to the user's collection.
 */
public class AddCollectionRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public AddCollectionRequest(long pictureId) {
        super("forum/collection/json/add");
        addKeyValue("picture_id", pictureId);
    }
}
