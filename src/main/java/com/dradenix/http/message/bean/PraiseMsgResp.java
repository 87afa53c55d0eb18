package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of praise messages.
 */
public class PraiseMsgResp extends MJBaseRespRc {
    public long req_time;
    public String page_cursor;
    public List<PraiseMsg> praise_list;

    /** Someone praised one of the user's pictures. */
    public static class PraiseMsg {
        public long sns_id;
        public String nick;
        public String face;
        public long picture_id;
        public String picture_url;
        public long create_time;
    }
}
