/*
 * Fills the shared message row for a new follower from its AttentionMsg; it overrides neither
 * picture getter, so pictureId stays 0, the picture is hidden and the whole row opens the
 * follower's home.
 */
package com.dradenix.user.message.cell;

import android.view.View;

import com.dradenix.http.message.bean.AttentionMsgResp;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;

/**
 * Someone began to follow the user; the row opens their home.
 */
public class AttentionMsgCell extends MsgCell<AttentionMsgResp.AttentionMsg> {
    /**
     * Distinct from the other message cells' types 1, 2, 3 and 5.
     */
    public static final int ITEM_TYPE = 4;

    public AttentionMsgCell(AttentionMsgResp.AttentionMsg msg, IMsgDetailCallBack callback) {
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
        // A fixed text read from resources on each bind rather than stored with the message.
        return view.getContext().getString(R.string.msg_followed_you);
    }

    @Override
    long createTime() {
        return mData.create_time;
    }
}
