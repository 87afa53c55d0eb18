package com.dradenix.mjweather.setting.view;

import com.dradenix.share.entity.ThirdLoginInfo;

/** The account page: safety level, codes, mail and the bound third-party accounts. */
public interface IAccountManageCenterView extends IAccountPreferenceView {
    void setAccountSafeLevel(int safeLevel);

    void getValidateCodeSuccess(String account);

    void sendEmailSuccess();

    void bindThirdSuccess(ThirdLoginInfo thirdLoginInfo);

    void bindThirdFail(int userType, int status);

    void unbindThirdSuccess(int userType);

    void unbindThirdFail(int userType, int status);
}
