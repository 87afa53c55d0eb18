package com.dradenix.http.videotab.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The comment just added: add_comment_bean for a comment on the video, add_reply_bean for a reply. */
public class VideoAddCommentResult extends MJBaseRespRc {
    public VideoComment add_comment_bean;
    public VideoReplyComment add_reply_bean;
}
