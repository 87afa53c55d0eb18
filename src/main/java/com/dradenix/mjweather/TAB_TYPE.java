/*
 * Enumerates the main screen's bottom tabs. Each constant fixes its id string, icon drawable,
 * image asset folder, JSON asset name, label string and fragment class. The fields live on the
 * enum constants, so every caller shares them. getFragmentClz can swap the ME tab's fragment
 * depending on the current language.
 */
package com.dradenix.mjweather;

import androidx.fragment.app.Fragment;

import com.dradenix.mjweather.tabme.TabMeFragment;
import com.dradenix.mjweather.tabmember.TabMemberFragment;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;

import moji.com.mjweather.R;

/**
 * 主界面的子Fragment
 */
public enum TAB_TYPE {
    // 首页
    WEATHER_TAB("WEATHER_TAB", R.drawable.weather_tab_home_selector, "weather/images", "weather/weather.json",
            R.string.weather, TabWeatherFragment.class),
    // 实况
    LIVE_TAB("LIVE_TAB", R.drawable.weather_tab_live_selector, "live/images", "live/live.json",
            R.string.live_view, TabLiveViewFragment.class),

    /**
     * 占位 Fragment
     */
    PLUS_TAB("PLUS_TAB", R.color.transparent, "", "",
            R.string.plus_tab, Fragment.class),
    // 会员
    MEMBER_TAB("MEMBER_TAB", R.drawable.weather_tab_member_selector, "member/images", "member/member.json",
            R.string.tab_member, TabMemberFragment.class),
    // 我的
    ME_TAB("ME_TAB", R.drawable.weather_tab_me_selector, "me/images", "me/me.json",
            R.string.my, TabMeFragment.class);

    public String mTabID;
    public int mIconResID;
    public int mTextID;
    public Class mFragmentClz;
    /**
     * The constructor does not set this field, so it starts false for every tab. Because it is
     * public and mutable, a change affects every user of that constant.
     */
    public boolean mIsStatusDarkText = false;
    public final String mImageAssetsFolder;
    public final String mAssetName;


    TAB_TYPE(String tabID, int iconResID, String imageAssetsFolder, String assetName,
             int textID, Class fragmentClz) {
        mTabID = tabID;
        mIconResID = iconResID;
        mFragmentClz = fragmentClz;
        mTextID = textID;
        mImageAssetsFolder = imageAssetsFolder;
        mAssetName = assetName;
    }

    /**
     * When the language is not CN, ME_TAB returns TabPropertyFragment instead of TabMeFragment.
     * Every other case returns the class given at construction.
     */
    public Class getFragmentClz() {
        if (this == ME_TAB) {
            if (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN) {
                return TabPropertyFragment.class;
            }
        }
        return mFragmentClz;
    }

}
