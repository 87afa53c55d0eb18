package com.dradenix.http.snsforum.entity;

/**
 * A reply inside a picture comment.
 */
public class PictureReplyComment extends PictureComment {
    public long reply_id;
    /** The reply answered, 0 when the reply answers the comment itself. */
    public long to_reply_id;
    public String to_nick;
    public long to_sns_id;

    @Override
    public long getReplyCommentId() {
        return reply_id;
    }

    @Override
    public long getReplyedCommentId() {
        return to_reply_id;
    }

    @Override
    public String getReplyedNick() {
        return to_nick;
    }

    @Override
    public long getToSnsId() {
        return to_sns_id;
    }
}
