package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Deletes one of the signed-in user's picture dynamics. */
public class DeleteDynamicRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public DeleteDynamicRequest(long dynamicId) {
        super("user/dynamic_v8/json/delete");
        addKeyValue("dynamic_id", dynamicId);
    }
}
