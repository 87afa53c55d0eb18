/*
 * Requests deletion of several of the user's pictures at once, sending the untyped list as
 * picture_ids.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Deletes the user's own pictures.
 */
public class DeletePictureRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public DeletePictureRequest(List pictureIds) {
        super("forum/picture/json/delete");
        addKeyValue("picture_ids", pictureIds);
    }
}
