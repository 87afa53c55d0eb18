/*
 * Shows one switch that turns personal ad recommendation on or off and sends the choice to a
 * server. On resume it starts a LoadSettingsTask with itself as listener, reads the switch state
 * from the default shared preferences (on when unset), logs an exposure event and applies the
 * state to the switch. When the user flips the switch, onPreferenceChange saves the value through
 * DefaultPrefer, sends it in a PersonalAdControlRequest and logs a click event. addOnClickListener
 * must run first so the switch field is set.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.dradenix.http.me.PersonalAdControlRequest;
import com.dradenix.mjweather.assshop.task.LoadSettingsTask;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.SettingADControlKey;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;

import moji.com.mjweather.R;

/**
 * 功能：个人/广告信息内容推荐
 */
public class SettingADControlFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, LoadSettingsTask.QueryListener {
    @Override
    public void onResult(LoadSettingsTask.Settings result) {

    }

    /**
     * The XML must give the switch this key; it is used both to find the switch and to read its
     * saved state.
     */
    public static final String AD_CONTROL_SWITCH = "ad_control_setting_switch";
    private MJPreferenceWithSwitchButton adControlSwitch;

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // Throws if R.xml.setting_ad_control has no preference with this key, or has one of
        // another type.
        adControlSwitch = (MJPreferenceWithSwitchButton) findPreference(AD_CONTROL_SWITCH);
        adControlSwitch.setOnPreferenceChangeListener(this);

    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_ad_control;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_key_ad_control);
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
        if (preference.getKey().equals(AD_CONTROL_SWITCH)) {
            // The cast assumes a switch preference always delivers a Boolean.
            boolean isEnabled = (boolean) newValue;
            new DefaultPrefer().setBoolean(new SettingADControlKey(), isEnabled);
            requestAdControl(isEnabled);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_ADPAGE_CK, String.valueOf(isEnabled));
        }
        // Returning true lets the framework keep the new checked state, so onResume reads back
        // what the user chose.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        new LoadSettingsTask(this).execute(ThreadType.NORMAL_THREAD);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true, so a switch that was never touched shows as on.
        boolean isEnabled = sharedPreferences.getBoolean(AD_CONTROL_SWITCH, true);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_ADPAGE_SW, String.valueOf(isEnabled));
        // Guards against a resume that runs before addOnClickListener has assigned the switch.
        if (null != adControlSwitch) {
            adControlSwitch.setChecked(isEnabled);
        }
    }

    private void requestAdControl(boolean isEnabled) {
        // Sends 1 for on and 0 for off. Success and failure are only logged, so the local setting
        // saved just before stays as it is even when the request fails.
        new PersonalAdControlRequest(isEnabled ? 1 : 0).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc respRc) {
                MJLogger.i("adControlRequest","adControlRequest success");
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.i("adControlRequest","adControlRequest fail");
            }
        });
    }
}
