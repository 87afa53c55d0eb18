package com.dradenix.http.message;

import com.dradenix.http.message.bean.AttentionMsgResp;
import com.dradenix.http.snsforum.BaseNewLiveRequest;

/**
 * A page of the users who began to follow the user; pagePast 0 asks for the first page, 1 goes on
 * from the cursor.
 */
public class MsgAttentionRequest extends BaseNewLiveRequest<AttentionMsgResp> {
    public MsgAttentionRequest(int pagePast, int pageLength, String pageCursor) {
        super("user/message/json/followed_list");
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
