package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Adds a comment to a picture, or a reply when the comment (and the reply answered) is given.
 */
public class AddPictureCommentRequest extends BaseNewLiveRequest<MJBaseRespRc> {
    public AddPictureCommentRequest(long pictureId, long commentId, long replyId, String content, int cityId, String cityName) {
        super("forum/comment/json/add_comment");
        addKeyValue("picture_id", pictureId);
        addKeyValue("comment_id", commentId);
        addKeyValue("reply_id", replyId);
        addKeyValue("comment", content);
        addKeyValue("city_id", cityId);
        addKeyValue("location", cityName);
    }
}
