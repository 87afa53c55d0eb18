/*
 * Fills the shared message row for a mention from its LiveViewATMsg: the sender, what they wrote
 * and the picture it is on. A nonzero picture_id makes the row open that picture, while the face
 * and nick open the sender's home.
 */
package com.dradenix.user.message.cell;

import android.view.View;

import com.dradenix.http.message.bean.LiveViewATMsgResp;
import com.dradenix.user.message.IMsgDetailCallBack;

/**
 * Someone mentioned the user; the row shows what they wrote.
 */
public class LiveViewATMsgCell extends MsgCell<LiveViewATMsgResp.LiveViewATMsg> {
    /**
     * Distinct from the other message cells' types 1, 2, 4 and 5.
     */
    public static final int ITEM_TYPE = 3;

    public LiveViewATMsgCell(LiveViewATMsgResp.LiveViewATMsg msg, IMsgDetailCallBack callback) {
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
        // The mention's own content, shown as received.
        return mData.content;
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
