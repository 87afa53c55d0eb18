/*
 * Builds the account page from preference XML, looks up its rows once listeners are added, and
 * lets AccountManageCenterPresenter load the user. The user comes back through fillView and
 * setAccountSafeLevel. The page reloads on every resume, when the event bus reports a bound phone,
 * and after a third-party bind or unbind succeeds. A third-party row's button asks the presenter
 * to unbind only when that account is bound. A logout footer signs out and closes the activity.
 */
package com.dradenix.mjweather.setting.fragment;

import android.graphics.Bitmap;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.setting.presenter.AccountManageCenterPresenter;
import com.dradenix.mjweather.setting.presenter.MJPreferenceMVPFragment;
import com.dradenix.mjweather.setting.view.IAccountManageCenterView;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategoryWithSafeLevel;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithBindThird;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.tool.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import moji.com.mjweather.R;

/**
 * The account page (setting_item_account_manage): the account's safety level, the bound phone
 * and mail, the bound Sina Weibo, WeChat and QQ accounts (a bound one is unbound by its button),
 * and signing out.
 */
public class AccountSettingCenterFragment extends MJPreferenceMVPFragment<AccountManageCenterPresenter>
        implements IAccountManageCenterView {

    /** The third-party account types, as the presenter numbers them. */
    private static final int TYPE_SINA = 1;
    /**
     * These codes pick the UserInfo field in social() and are passed unchanged to the presenter's
     * unbind request.
     */
    private static final int TYPE_QQ = 2;
    private static final int TYPE_WECHAT = 6;

    /**
     * fillView and setAccountSafeLevel rely on addOnClickListener having filled these row fields
     * first.
     */
    private MJPreferenceCategoryWithSafeLevel mSafeLevel;
    private MJPreferenceWithValue mMobile;
    private MJPreferenceWithValue mEmail;
    private MJPreferenceWithBindThird mSina;
    private MJPreferenceWithBindThird mWechat;
    private MJPreferenceWithBindThird mQQ;

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_account_manage;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_account_manage);
    }

    @Override
    protected AccountManageCenterPresenter instancePresenter() {
        return new AccountManageCenterPresenter(this);
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        mSafeLevel = (MJPreferenceCategoryWithSafeLevel) findPreference("pref_key_account_safe_level");
        mMobile = (MJPreferenceWithValue) findPreference("pref_key_account_mobile");
        mEmail = (MJPreferenceWithValue) findPreference("pref_key_account_email");
        mSina = bindThird("pref_key_account_sina", TYPE_SINA);
        mWechat = bindThird("pref_key_account_wechat", TYPE_WECHAT);
        mQQ = bindThird("pref_key_account_qq", TYPE_QQ);
    }

    /**
     * Looks up a third-party row and wires its action button. The captured type lets one handler
     * shape serve Sina, WeChat and QQ.
     */
    private MJPreferenceWithBindThird bindThird(String key, final int type) {
        MJPreferenceWithBindThird preference = (MJPreferenceWithBindThird) findPreference(key);
        preference.setiSocialActionItem(new MJPreferenceWithBindThird.ISocialActionItem() {
            @Override
            public void preformClick(View view) {
                // The bound state is read from the presenter's user at click time, not from when
                // the row was drawn. A click on an unbound row does nothing here.
                if (isBound(type)) {
                    getPresenter().unBindThirdAccountRequest(type);
                }
            }
        });
        return preference;
    }

    @Override
    protected void addFootView(ListView listView) {
        super.addFootView(listView);
        // Inflated with a null parent because the list adds it as a footer. The shared
        // bottom-action layout is reused, with its text set to logout.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.module_bottom_action, null);
        TextView logout = (TextView) footView.findViewById(R.id.tv_action);
        logout.setText(R.string.account_logout);
        logout.setEnabled(true);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountProvider.getInstance().logout();
                getActivity().finish();
            }
        });
        listView.addFooterView(footView);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscriber below keeps
        // working while the fragment is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls run on every resume, so bindings made on pages opened from here show on
        // return.
        getPresenter().onResume();
        getPresenter().checkAccountSafeLevel();
    }

    @Subscribe
    public void eventUpdateBindPhoneSuccess(BusEventCommon.BindPhoneSuccessEvent event) {
        // Repeats the resume refresh for a phone bind reported over the event bus.
        getPresenter().onResume();
        getPresenter().checkAccountSafeLevel();
    }

    private boolean isBound(int type) {
        UserInfo user = getPresenter().getUserInfo();
        UserInfo.SocialBean bean = social(user, type);
        // Only status 1 counts as bound. A null user, an unknown type or a missing social entry
        // reads as not bound.
        return bean != null && bean.status == 1;
    }

    private static UserInfo.SocialBean social(UserInfo user, int type) {
        if (user == null) {
            return null;
        }
        switch (type) {
            case TYPE_SINA:
                return user.sina;
            case TYPE_WECHAT:
                return user.wechat;
            case TYPE_QQ:
                return user.qq;
            default:
                return null;
        }
    }

    private void showThird(MJPreferenceWithBindThird preference, UserInfo.SocialBean bean) {
        // Example: status 1 with nick "abc" shows "abc"; status 1 with an empty nick shows the
        // bound text; anything else shows the not-bound text.
        boolean bound = bean != null && bean.status == 1;
        // The preference shows its bound style for status 0.
        preference.setBackgroundAndColor(bound ? 0 : 1);
        preference.setSummary(bound ? (TextUtils.isEmpty(bean.nick) ? getString(R.string.account_bound) : bean.nick)
                : getString(R.string.account_not_bound));
    }

    @Override
    public void fillView(UserInfo userInfo) {
        // An empty or null mobile or email shows the not-bound text instead of a blank value.
        mMobile.setValue(TextUtils.isEmpty(userInfo.mobile) ? getString(R.string.account_not_bound) : userInfo.mobile);
        mEmail.setValue(TextUtils.isEmpty(userInfo.email) ? getString(R.string.account_not_bound) : userInfo.email);
        showThird(mSina, userInfo.sina);
        showThird(mWechat, userInfo.wechat);
        showThird(mQQ, userInfo.qq);
    }

    @Override
    public void setAccountSafeLevel(int safeLevel) {
        mSafeLevel.setLevel(safeLevel);
    }

    @Override
    public void getValidateCodeSuccess(String account) {
        ToastTool.showToast(R.string.account_code_sent);
    }

    @Override
    public void sendEmailSuccess() {
        ToastTool.showToast(R.string.account_mail_sent);
    }

    @Override
    public void bindThirdSuccess(ThirdLoginInfo thirdLoginInfo) {
        // A successful bind, and likewise a successful unbind, reloads the whole user through the
        // presenter rather than patching one row.
        getPresenter().onResume();
    }

    @Override
    public void bindThirdFail(int userType, int status) {
        ToastTool.showToast(R.string.account_bind_failed);
    }

    @Override
    public void unbindThirdSuccess(int userType) {
        getPresenter().onResume();
    }

    @Override
    public void unbindThirdFail(int userType, int status) {
        ToastTool.showToast(R.string.account_unbind_failed);
    }

    /**
     * The profile callbacks below have no row on this page, so they are left empty.
     */
    @Override
    public void showUserFace(Bitmap bitmap) {
    }

    @Override
    public void updateUserBirthSuccess(String birthday) {
    }

    @Override
    public void updateUserCitySuccess(String city, String selectCityName) {
    }

    @Override
    public void updateUserConstelSuccess(String constel) {
    }

    @Override
    public void updateUserFaceSuccess(String face) {
    }

    @Override
    public void updateUserNickSuccess(String nick) {
    }

    @Override
    public void updateUserSexSuccess(String sex) {
    }

    @Override
    public void updateUserSignSuccess(String sign) {
    }
}
