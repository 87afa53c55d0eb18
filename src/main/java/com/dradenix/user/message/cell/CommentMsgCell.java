/*
 * Fills the shared message row for a comment from its CommentMsg: the commenter, the comment text
 * and the picture commented on. With a nonzero picture_id the row opens that picture, while the
 * face and nick open the commenter's home.
 */
package com.dradenix.user.message.cell;

import android.view.View;

import com.dradenix.http.message.bean.CommentMsgResp;
import com.dradenix.user.message.IMsgDetailCallBack;

/**
 * Someone commented on the user's picture; the row shows the comment.
 */
public class CommentMsgCell extends MsgCell<CommentMsgResp.CommentMsg> {
    /**
     * Distinct from the other message cells' types 1, 3, 4 and 5.
     */
    public static final int ITEM_TYPE = 2;

    public CommentMsgCell(CommentMsgResp.CommentMsg msg, IMsgDetailCallBack callback) {
        super(msg, callback);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    long snsId() {
        return mData.sns_id;
    }

    @Override
    String nick() {
        return mData.nick;
    }

    @Override
    String face() {
        return mData.face;
    }

    @Override
    CharSequence text(View view) {
        // The comment as received, with no text added around it.
        return mData.comment;
    }

    @Override
    long createTime() {
        return mData.create_time;
    }

    @Override
    long pictureId() {
        return mData.picture_id;
    }

    @Override
    String pictureUrl() {
        return mData.picture_url;
    }
}
