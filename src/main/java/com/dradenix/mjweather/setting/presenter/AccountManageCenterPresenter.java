/*
 * Drives an account management screen: it requests verification codes, sends password-recovery
 * emails, binds and unbinds third-party accounts, and rates account safety from the locally stored
 * user record. The view, the API client, the local user database manager and the current sns id
 * are inherited fields shared by every method. Each network action shows the view's loading dialog
 * first, and each of its handled outcomes hides it again. After a successful bind or unbind, a
 * background task updates the local user row for the current sns id, and only then is the view
 * told of success.
 */
package com.dradenix.mjweather.setting.presenter;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.http.ugc.account.BindThirdAccountRequest;
import com.dradenix.http.ugc.account.UnBindThirdAccountRequest;
import com.dradenix.http.ugc.bean.account.BindThirdAccountBean;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.setting.view.IAccountManageCenterView;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.EncryptTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import moji.com.mjweather.R;

/**
 * 帐号信息的详情
 */
public class AccountManageCenterPresenter extends BaseAccountPreferencePresenter<IAccountManageCenterView> {

    public AccountManageCenterPresenter(IAccountManageCenterView iAccountManageCenterView) {
        super(iAccountManageCenterView);
    }

    /**
     * 校验用户是否通过第三方平台登录,而非墨迹天气
     */
    public boolean isLoginByThird(String pwd) {
        // An empty or null stored password counts as a third-party login, so accounts with no
        // password always report true.
        if (TextUtils.isEmpty(pwd)) {
            return true;
        }
        // Otherwise the stored value must equal the hash that encryptMJPsw makes from "moji". That
        // hash is the MD5 of "moji_moji", so any other stored hash returns false.
        return pwd.equals(encryptMJPsw("moji"));
    }

    private final String encryptMJPsw(String password) {
        // The suffix "_moji" is appended before hashing, so "abc" is hashed as "abc_moji".
        return EncryptTool.encryptToMD5(password + "_moji");
    }

    public void checkAccountSafeLevel() {
        // checkApi reads the local database on the calling thread, so this call blocks until that
        // lookup returns.
        int safeLevel = checkApi();
        mView.setAccountSafeLevel(safeLevel);
    }

    /**
     * 获取验证码
     */
    public void getValidateCode(final String account) {
        // With no connection the user gets a toast and nothing else: no loading dialog is shown
        // and no request is sent.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }
        mView.showLoading();
        mApi.getValidateCode(account, new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                ToastTool.showToast(R.string.msg_verification_code_failed_to_sent);
            }

            @Override
            protected void onSuccess(MJBaseRespRc mJBaseRespRc) {
                // A response that arrives but is not OK is handled the same as a transport
                // failure: the dialog is hidden and the same toast is shown.
                if (!mJBaseRespRc.OK()) {
                    mView.hideLoading();
                    ToastTool.showToast(R.string.msg_verification_code_failed_to_sent);
                    return;
                }
                // On success the view's getValidateCodeSuccess runs from the dismiss callback, so
                // it fires only after the loading dialog has gone, not at the moment the response
                // arrives.
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        mView.getValidateCodeSuccess(account);
                    }
                });
            }
        });
    }

    /**
     * 在重置密码页面,发送邮箱找回密码邮件
     *
     * @param trim 邮箱
     */
    public void sendEmailForFindPass(String trim) {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }

        mView.showLoading("请稍等...");
        mApi.sendEmailForFindPass(trim, new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                mView.hideLoading();
                ToastTool.showToast(R.string.error_server_exception);
            }

            @Override
            protected void onSuccess(String msg) {
                mView.hideLoading();
                // Only a body of exactly "0" counts as success. Any other text, and a null body
                // too because the literal is the receiver of equals, shows the server-error toast.
                if ("0".equals(msg)) {
                    mView.sendEmailSuccess();
                } else {
                    ToastTool.showToast(R.string.error_server_exception);
                }
            }
        });
    }

    /**
     * 绑定第三方帐号
     */
    public void bindThirdAccountRequest(final ThirdLoginInfo thirdLoginInfo) {
        // 显示进度框
        mView.showLoading();
        // Unlike the other requests, there is no connectivity check here, so an offline attempt
        // goes through onFailed and reports code 100.
        BindThirdAccountRequest bindThirdAccountRequest = new BindThirdAccountRequest(thirdLoginInfo.user_type,
                thirdLoginInfo.login_name, thirdLoginInfo.access_token, thirdLoginInfo.nick, thirdLoginInfo.unionid);
        bindThirdAccountRequest.execute(new MJSimpleCallback<BindThirdAccountBean>() {
            @Override
            protected void onSuccess(BindThirdAccountBean bean) {
                if (bean != null) {
                    // 0 表示绑定成功
                    if (bean.status == 0) {
                        // The loading dialog stays up on this path; saveSocialBindStatus hides it
                        // after its database write finishes.
                        saveSocialBindStatus(thirdLoginInfo);
                    } else {
                        mView.hideLoading();
                        mView.bindThirdFail(thirdLoginInfo.user_type, bean.status);
                    }
                } else {
                    mView.hideLoading();
                    // Code 100 is the fallback this presenter reports when there is no server
                    // status to pass on, either because the bean is null or because the request
                    // failed.
                    mView.bindThirdFail(thirdLoginInfo.user_type, 100);
                }
            }

            @Override
            protected void onFailed(int errorcode, @NonNull String failed) {
                mView.hideLoading();
                mView.bindThirdFail(thirdLoginInfo.user_type, 100);
            }
        });
    }

    /**
     * 解绑第三方平台
     * param 哪个第三方平台
     */
    public void unBindThirdAccountRequest(final int userType) {
        // 显示进度框
        mView.showLoading();
        UnBindThirdAccountRequest unBindThirdAccountRequest = new UnBindThirdAccountRequest(userType);
        unBindThirdAccountRequest.execute(new MJSimpleCallback<BindThirdAccountBean>() {
            @Override
            protected void onSuccess(BindThirdAccountBean bean) {
                if (bean != null) {
                    // 状态 0 与 2 均按解绑成功处理
                    if (bean.status == 0 || bean.status == 2) {
                        applyCredit(userType);
                        refreshLocalUserInfo();
                    } else {
                        mView.hideLoading();
                        mView.unbindThirdFail(userType, bean.status);
                    }
                } else {
                    mView.hideLoading();
                    mView.unbindThirdFail(userType, 100);
                }
            }

            @Override
            protected void onFailed(int errorcode, @NonNull String failed) {
                mView.hideLoading();
                mView.unbindThirdFail(userType, 100);
            }
        });
    }

    private void refreshLocalUserInfo() {
        final AccountApi api = new AccountApi();
        ProcessPrefer processPrefer = new ProcessPrefer();
        String access_token = processPrefer.getAccessToken();
        // The fetch uses the access token from process preferences. Its failure is ignored, so the
        // local row simply keeps whatever applyCredit wrote.
        api.getInfo(1, "", access_token, new MJHttpCallback<UserInfoEntity>() {
            @Override
            protected void onSuccess(UserInfoEntity userInfoEntity) {
                final UserInfo userInfo = AccountUtils.warpUserInfoForDB(userInfoEntity);
                final UserInfoSQLiteManager sqliteManager = UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext());
                new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        boolean sucess = false;
                        try {
                            // The old row is deleted first because the save below runs only when
                            // this delete returns true. A SQLiteException is caught, and the
                            // result stays false.
                            sucess = sqliteManager.deleteUserInfoBySnsId(userInfo.sns_id);
                        } catch (SQLiteException e) {
                        }
                        return sucess;
                    }

                    @Override
                    protected void onPostExecute(Boolean b) {
                        super.onPostExecute(b);
                        // If the delete fails, the fetched profile is dropped and the database
                        // keeps the previous row.
                        if (b) {
                            sqliteManager.saveUserInfo(userInfo);
                        }
                    }
                }.execute(ThreadType.NORMAL_THREAD);
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * 检查API,校验自己当前的账户安全级别
     * 1: 手机和邮箱都未绑定, 2: 只绑定了其一, 3: 其余情况
     */
    private int checkApi() {
        // The record is looked up by the sns id from AccountProvider, not by the inherited sns id
        // field.
        UserInfo userInfo = mDBManager.getUserInfoBySnsId(AccountProvider.getInstance().getSnsId());
        // Worked cases: with no record, or with both mobile and email filled, the result is 3.
        // With mobile empty and email set, the outer test passes but the inner one fails, so the
        // result is 2.
        if (userInfo != null && (Utils.isEmptyWithCheckNull(userInfo.mobile) || Utils.isEmptyWithCheckNull(userInfo.email))) {
            // This inner test checks email with Util.isNull, while the outer test uses
            // Utils.isEmptyWithCheckNull. Level 1 therefore needs the mobile to be empty and the
            // email to satisfy Util.isNull.
            if (Utils.isEmptyWithCheckNull(userInfo.mobile) && Util.isNull(userInfo.email)) {
                return 1;
            }
            return 2;
        }
        return 3;
    }

    /**
     * 绑定成功后,本地保存该状态
     */
    private void saveSocialBindStatus(final ThirdLoginInfo thirdLoginInfo) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                UserInfo.SocialBean bean = new UserInfo.SocialBean();
                // Status 1 marks the platform as bound, and the nickname from the third-party
                // login is stored with it.
                bean.status = 1;
                bean.nick = thirdLoginInfo.nick;
                // 1: 新浪微博, 6: 微信, 2: QQ
                switch (thirdLoginInfo.user_type) {
                    case 1:
                        return mDBManager.updateSinaStatusBySnsId(mSnsId, bean);
                    case 6:
                        return mDBManager.updateWechatStatusBySnsId(mSnsId, bean);
                    case 2:
                        return mDBManager.updateQQStatusBySnsId(mSnsId, bean);
                    // For any other user_type nothing is written and false is returned. The dialog
                    // is still hidden, but the view gets neither bindThirdSuccess nor
                    // bindThirdFail.
                    default:
                        break;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isUpdateSuccess) {
                super.onPostExecute(isUpdateSuccess);
                // The dialog is hidden whatever the result. A false result from the database
                // update ends silently, with no failure callback.
                mView.hideLoading();
                if (isUpdateSuccess) {
                    mView.bindThirdSuccess(thirdLoginInfo);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * 解绑后,把本地第三方平台 置空
     */
    private void applyCredit(final int userType) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                // 1: 新浪微博, 6: 微信, 2: QQ
                switch (userType) {
                    case 1:
                        // Passing null instead of a SocialBean clears that platform's binding in
                        // the local row. The user_type mapping is the same as in
                        // saveSocialBindStatus.
                        return mDBManager.updateSinaStatusBySnsId(mSnsId, null);
                    case 6:
                        return mDBManager.updateWechatStatusBySnsId(mSnsId, null);
                    case 2:
                        return mDBManager.updateQQStatusBySnsId(mSnsId, null);
                    default:
                        break;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isUpdateSuccess) {
                super.onPostExecute(isUpdateSuccess);
                // As with binding, a false update result or an unknown userType hides the dialog
                // without calling either unbindThirdSuccess or unbindThirdFail.
                mView.hideLoading();
                if (isUpdateSuccess) {
                    mView.unbindThirdSuccess(userType);
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }
}
