package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of the users who began to follow the user.
 */
public class AttentionMsgResp extends MJBaseRespRc {
    public String page_cursor;
    public List<AttentionMsg> followed_list;

    /** A new follower. */
    public static class AttentionMsg {
        public long sns_id;
        public String nick;
        public String face;
        public long create_time;
    }
}
