/*
 * Callbacks a presenter makes on a profile view: fillView with the whole user, showUserFace with a
 * head image, and one success call per profile field carrying the new value.
 */
package com.dradenix.mjweather.setting.view;

import android.graphics.Bitmap;

import com.dradenix.account.data.UserInfo;
import com.dradenix.mvpframe.IMJMvpView;

/** The profile page: it shows the user and each field the presenter saved. */
public interface IAccountPreferenceView extends IMJMvpView {
    void fillView(UserInfo userInfo);

    void showUserFace(Bitmap bitmap);

    void updateUserBirthSuccess(String birthday);

    void updateUserCitySuccess(String city, String selectCityName);

    void updateUserConstelSuccess(String constel);

    void updateUserFaceSuccess(String face);

    void updateUserNickSuccess(String nick);

    void updateUserSexSuccess(String sex);

    void updateUserSignSuccess(String sign);
}
