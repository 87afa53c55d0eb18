package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of the messages that mention (@) the user.
 */
public class LiveViewATMsgResp extends MJBaseRespRc {
    public long req_time;
    public String page_cursor;
    public List<LiveViewATMsg> at_list;

    /** Someone mentioned the user under a picture. */
    public static class LiveViewATMsg {
        public long sns_id;
        public String nick;
        public String face;
        public String content;
        public long picture_id;
        public String picture_url;
        public long create_time;
    }
}
