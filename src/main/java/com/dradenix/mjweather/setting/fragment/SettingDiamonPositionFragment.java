/*
 * Shows a single switch for followed-information display and records each change. onResume reads
 * the switch state from the default shared preferences (on when unset), logs an exposure event and
 * applies the state to the switch. onPreferenceChange logs the user's choice and saves it through
 * DefaultPrefer under SettingDiamonPositionKey. The switch field is assigned in
 * addOnClickListener, which needs an MJPreferenceWithSwitchButton under DIAMON_POSITION_SWITCH in
 * the XML.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.assshop.task.LoadSettingsTask;
import com.dradenix.mjweather.setting.SettingDiamonPositionKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import moji.com.mjweather.R;

/**
 * 功能：关注信息
 */
public class SettingDiamonPositionFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, LoadSettingsTask.QueryListener {
    @Override
    public void onResult(LoadSettingsTask.Settings result) {

    }

    public static final String DIAMON_POSITION_SWITCH = "diamon_position_setting_switch";
    private MJPreferenceWithSwitchButton diamonPositionSwitch;

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        diamonPositionSwitch = (MJPreferenceWithSwitchButton) findPreference(DIAMON_POSITION_SWITCH);
        // Throws if the XML lacks this key or declares it with another preference type.
        diamonPositionSwitch.setOnPreferenceChangeListener(this);

    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_diamon_pisition;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_diamon_position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            // This literal equals DIAMON_POSITION_SWITCH, so only that switch is handled; any
            // other key skips the switch body and the change is still accepted.
            case "diamon_position_setting_switch":
                boolean isEnabled = (boolean) newValue;
                // The event value is the inverse of the switch: turning it on reports "0", turning
                // it off reports "1".
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_FOCUSDETAILS_ON, String.valueOf(isEnabled ? 0 : 1));
                new DefaultPrefer().setBoolean(new SettingDiamonPositionKey(), isEnabled);
                break;
        }
        // Returning true lets the framework keep the new value, which onResume reads back.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An unset value counts as on.
        boolean isEnabled = sharedPreferences.getBoolean(DIAMON_POSITION_SWITCH, true);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_FOCUSDETAILS_SW);
        // Null until addOnClickListener has looked up the switch.
        if (null != diamonPositionSwitch) {
            diamonPositionSwitch.setChecked(isEnabled);
        }
    }
}
