/*
 * Shows a single footprint switch whose state is saved under SettingFootPrintKey. On resume it
 * starts a LoadSettingsTask on a normal thread with this fragment as listener, then reads the
 * switch state from the default shared preferences (on when unset) and applies it.
 * onPreferenceChange saves each new value through DefaultPrefer and returns true so the change is
 * kept.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.assshop.task.LoadSettingsTask;
import com.dradenix.mjweather.setting.SettingFootPrintKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.thread.ThreadType;

import moji.com.mjweather.R;

/**
 * 功能：足迹
 */
public class SettingFootPrintFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, LoadSettingsTask.QueryListener {
    @Override
    public void onResult(LoadSettingsTask.Settings result) {

    }

    public static final String FOOT_PRINT_SWITCH = "foot_print_setting_switch";
    private MJPreferenceWithSwitchButton footPrintSwitch;

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // Needs an MJPreferenceWithSwitchButton with this key in R.xml.setting_foot_print,
        // otherwise the cast or the listener call fails.
        footPrintSwitch = (MJPreferenceWithSwitchButton) findPreference(FOOT_PRINT_SWITCH);
        footPrintSwitch.setOnPreferenceChangeListener(this);

    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_foot_print;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_foot_print);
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
            case FOOT_PRINT_SWITCH:
                // The cast assumes the switch always delivers a Boolean.
                boolean isEnabled = (boolean) newValue;
                new DefaultPrefer().setBoolean(new SettingFootPrintKey(), isEnabled);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
         new LoadSettingsTask(this).execute(ThreadType.NORMAL_THREAD);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true, so an untouched switch shows as on.
        boolean isEnabled = sharedPreferences.getBoolean(FOOT_PRINT_SWITCH, true);
        // Null if onResume runs before addOnClickListener.
        if (null != footPrintSwitch) {
            footPrintSwitch.setChecked(isEnabled);
        }
    }
}
