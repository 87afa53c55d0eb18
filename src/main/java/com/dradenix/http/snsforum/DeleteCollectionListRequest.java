/*
 * Requests removal of several collected pictures in one call; the whole ID list is sent as
 * picture_ids.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Removes pictures from the user's collection.
 */
public class DeleteCollectionListRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public DeleteCollectionListRequest(List<Long> pictureIds) {
        super("forum/collection/json/delete");
        addKeyValue("picture_ids", pictureIds);
    }
}
