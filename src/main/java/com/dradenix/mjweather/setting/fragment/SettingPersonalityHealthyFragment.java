package com.dradenix.mjweather.setting.fragment;

import androidx.annotation.NonNull;

import com.dradenix.mvpframe.MJPreferenceFragment;

import moji.com.mjweather.R;

/**
 * The health settings page (setting_personality_healthy): it holds its title only, with no
 * setting.
 */
public class SettingPersonalityHealthyFragment extends MJPreferenceFragment {

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_personality_healthy;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_personality_healthy);
    }
}
