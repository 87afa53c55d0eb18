/*
 * Deletes a comment by its id through comment/native_del_v1, sent as POST_JSON; the answer holds
 * only the base result.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Deletes the user's own comment on an article. */
public class NativeCommentDelRequest extends FdsApiBaseRequest<MJBaseRespRc> {

    public NativeCommentDelRequest(ILiveViewComment comment) {
        super("comment/native_del_v1");
        // Only the id is taken from the comment, so any ILiveViewComment works as long as
        // getCommentId gives the server's id.
        addKeyValue("comment_id", comment.getCommentId());
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
