package com.dradenix.user.message;

/**
 * What a message row asks of its screen when tapped: open the sender's home or the picture.
 */
public interface IMsgDetailCallBack {
    void onClickUser(long snsId);

    void onClickPicture(long pictureId, String pictureUrl);
}
