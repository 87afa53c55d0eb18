package com.dradenix.http.snsforum;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.AddDynamicCommentResult;

/**
 * Comments on a friend dynamic: a new comment (comment_id -1), a reply to a comment (reply_id -1)
 * or a reply to a reply, by the signed-in user (access_token).
 */
public class AddDynamicCommentRequest extends BaseNewLiveRequest<AddDynamicCommentResult> {
    public AddDynamicCommentRequest(long dynamicId, long commentId, long replyId, String content, int cityId, String cityName) {
        super("user/dynamic_v8/json/add_comment");
        addKeyValue("dynamic_id", dynamicId);
        addKeyValue("comment_id", commentId);
        addKeyValue("reply_id", replyId);
        addKeyValue("comment", content);
        addKeyValue("city_id", cityId);
        addKeyValue("location", cityName);
        addKeyValue("access_token", AccountProvider.getInstance().getAccessToken());
    }
}
