package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Marks the messages of one kind (and item) as read, so their red point goes away.
 */
public class ClearRedPointMessageRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public ClearRedPointMessageRequest(int type, long typeId) {
        super("user/message/json/clear_red_point");
        addKeyValue("type", type);
        addKeyValue("type_id", typeId);
    }
}
