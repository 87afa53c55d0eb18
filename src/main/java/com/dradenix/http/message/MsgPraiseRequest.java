package com.dradenix.http.message;

import com.dradenix.http.message.bean.PraiseMsgResp;
import com.dradenix.http.snsforum.BaseNewLiveRequest;

/**
 * A page of the praise the user's pictures and dynamics received; refresh asks for the first page,
 * later pages go on from the cursor. req_time is the time the previous answer gave.
 */
public class MsgPraiseRequest extends BaseNewLiveRequest<PraiseMsgResp> {
    public MsgPraiseRequest(boolean refresh, int pageLength, String pageCursor, long reqTime) {
        super("user/message/json/praise_list");
        addKeyValue("page_past", refresh ? 0 : 1);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
        addKeyValue("req_time", reqTime);
    }
}
