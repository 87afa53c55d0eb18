package com.dradenix.mjweather.setting.fragment;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.setting.presenter.BaseAccountPreferencePresenter;

import moji.com.mjweather.R;

/**
 * The signed-in user's profile (setting_person_info_detail): head, nick, sex, birthday,
 * constellation, city and sign, each edited through BaseAccountFragment.
 */
public class AccountInfoFragment extends BaseAccountFragment<BaseAccountPreferencePresenter> {

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_account_info;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getTitle();
    }

    protected String getTitle() {
        return getString(R.string.title_person_info);
    }

    @Override
    protected BaseAccountPreferencePresenter instancePresenter() {
        return new BaseAccountPreferencePresenter(this);
    }
}
