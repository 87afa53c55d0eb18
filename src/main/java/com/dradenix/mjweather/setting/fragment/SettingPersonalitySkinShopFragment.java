/*
 * Shows three rows from preference XML. A tap opens the skin selector, skin settings or skin
 * installer activity, chosen by the row's key. The public key constants must match the keys in the
 * XML, because both findPreference and the switch go by them.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.skinshop.SkinInstallerActivity;
import com.dradenix.skinshop.SkinSelectorActivity;
import com.dradenix.skinshop.SkinSettingActivity;

import moji.com.mjweather.R;

/**
 * The widget skin settings page (setting_personality_skin_shop): the skins to choose from, the
 * skin settings, and installing a skin from the SD card.
 */
public class SettingPersonalitySkinShopFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener {

    public static final String SKIN_SELECTOR = "pref_key_skin_shop_selector";
    public static final String SKIN_SETTING = "pref_key_skin_shop_setting";
    public static final String SKIN_INSTALL = "pref_key_skin_shop_install";

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // findPreference returns null for a key absent from the XML, and the call on it would then
        // throw.
        findPreference(SKIN_SELECTOR).setOnPreferenceClickListener(this);
        findPreference(SKIN_SETTING).setOnPreferenceClickListener(this);
        findPreference(SKIN_INSTALL).setOnPreferenceClickListener(this);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_personality_skin_shop;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_personality_skin_shop);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case SKIN_SELECTOR:
                // Each row only opens its activity from the host activity; nothing is stored here.
                startActivity(new Intent(getActivity(), SkinSelectorActivity.class));
                break;
            case SKIN_SETTING:
                startActivity(new Intent(getActivity(), SkinSettingActivity.class));
                break;
            case SKIN_INSTALL:
                Intent intent = new Intent(getActivity(), SkinInstallerActivity.class);
                intent.putExtra("from", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returning false leaves the click unhandled, so any default handling of the preference
        // still runs.
        return false;
    }
}
