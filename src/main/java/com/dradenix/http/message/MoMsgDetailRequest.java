package com.dradenix.http.message;

import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.ugc.bean.MoMsgInfoResp;

/**
 * A page of the official messages of one kind; lastMsgTime is the create time of the last message
 * already shown, 0 for the first page.
 */
public class MoMsgDetailRequest extends BaseNewLiveRequest<MoMsgInfoResp> {
    public MoMsgDetailRequest(long lastMsgTime, int msgType) {
        super("user/message/json/official_list");
        addKeyValue("last_time", lastMsgTime);
        addKeyValue("msg_type", msgType);
    }
}
