package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of comment messages.
 */
public class CommentMsgResp extends MJBaseRespRc {
    public long req_time;
    public String page_cursor;
    public List<CommentMsg> comment_list;

    /** Someone commented on one of the user's pictures. */
    public static class CommentMsg {
        public long sns_id;
        public String nick;
        public String face;
        public String comment;
        public long picture_id;
        public String picture_url;
        public long create_time;
    }
}
