/*
 * Fills the shared message row for a praise from its PraiseMsg with a fixed text and the praised
 * picture; a nonzero picture_id makes the row open that picture, while the face and nick open the
 * home of the one who praised.
 */
package com.dradenix.user.message.cell;

import android.view.View;

import com.dradenix.http.message.bean.PraiseMsgResp;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;

/**
 * Someone praised the user's picture.
 */
public class PraiseMsgCell extends MsgCell<PraiseMsgResp.PraiseMsg> {
    /**
     * Distinct from the other message cells' types 2, 3, 4 and 5.
     */
    public static final int ITEM_TYPE = 1;

    public PraiseMsgCell(PraiseMsgResp.PraiseMsg msg, IMsgDetailCallBack callback) {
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
        // Read from resources on each bind rather than stored with the message.
        return view.getContext().getString(R.string.msg_praised_you);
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
