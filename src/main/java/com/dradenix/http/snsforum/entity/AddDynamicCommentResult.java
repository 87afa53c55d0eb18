package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The comment just added to a friend dynamic: a new comment, or a new reply under one. */
public class AddDynamicCommentResult extends MJBaseRespRc {
    public DynamicComment back_group_comment_bean;
    public DynamicReplyComment back_group_comment_reply_bean;
}
