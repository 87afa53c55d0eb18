package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Deletes a comment of a friend dynamic (reply_id -1) or one reply under it. */
public class DeleteDynamicCommentRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public DeleteDynamicCommentRequest(long dynamicId, long commentId, long replyId) {
        super("user/dynamic_v8/json/delete_comment");
        addKeyValue("dynamic_id", dynamicId);
        addKeyValue("comment_id", commentId);
        addKeyValue("reply_id", replyId);
    }
}
