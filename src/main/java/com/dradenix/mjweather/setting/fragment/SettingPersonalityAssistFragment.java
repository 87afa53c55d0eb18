/*
 * Builds the assistant settings screen from an XML preference resource and makes this fragment the
 * click and change listener for its rows. On each resume it starts a LoadSettingsTask, whose
 * result arrives in onResult and fills the alarm, avatar and language rows with their current
 * values. onResume also reads the avatar switch from the default shared preferences to show or
 * hide the clothes-shop row. Toggling that switch applies the same show/hide rule, posts two
 * EventBus events, logs statistics and copies the choice into two other stores. The preference
 * fields are looked up in addOnClickListener, and later methods use them without looking them up
 * again.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.assshop.task.LoadSettingsTask;
import com.dradenix.mjweather.assshop.voice.AssistShopSettingSubActivity;
import com.dradenix.mjweather.setting.SettingAssistKey;
import com.dradenix.mjweather.setting.activity.ChangeVoiceLanguageActivity;
import com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mjweather.settingpreference.pref.MJTwoStatePreference;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.thread.ThreadType;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class SettingPersonalityAssistFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, LoadSettingsTask.QueryListener {

    public static final String SHOP_SET_ALARM = "setting_personality_function_voice_shop_set_alarm"; //设置语音提醒
    public static final String VOICE_LANGUAGE = "setting_personality_function_voice_shop_language"; //更换语言
    public static final String SHOP_AVATAR = "setting_personality_function_clothes_shop_shift_assist"; //切换虚拟形象
    /**
     * Key of the avatar switch; onResume reads this same key from the default shared preferences
     * with true as the default, so the avatar counts as on until it is switched off.
     */
    public static final String AVATAR_SWITCH = "assist_shop_setting_avatar_switch";
    /**
     * avatarPref and clothesShopPref are both looked up under SHOP_AVATAR, so both names refer to
     * one preference.
     */
    private MJPreferenceWithValue avatarPref, languagePref, alarmPref, clothesShopPref;
    private MJPreferenceCategory category;
    private MJPreferenceWithSwitchButton avatarSwitch;

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();

        // Only these three rows and the switch get listeners, so only their keys reach
        // onPreferenceClick or onPreferenceChange.
        findPreference(SHOP_AVATAR).setOnPreferenceClickListener(this);
        findPreference(SHOP_SET_ALARM).setOnPreferenceClickListener(this);
        findPreference(VOICE_LANGUAGE).setOnPreferenceClickListener(this);

        avatarSwitch = (MJPreferenceWithSwitchButton) findPreference(AVATAR_SWITCH);
        avatarSwitch.setOnPreferenceChangeListener(this);
        category = (MJPreferenceCategory) findPreference("category_shop_setting_avatar");
        clothesShopPref = (MJPreferenceWithValue) findPreference(SHOP_AVATAR);
        alarmPref = (MJPreferenceWithValue) findPreference(SHOP_SET_ALARM);
        avatarPref = (MJPreferenceWithValue) findPreference(SHOP_AVATAR);
        languagePref = (MJPreferenceWithValue) findPreference(VOICE_LANGUAGE);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_personality_assist;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_personality_assist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        switch (key) {
            case AVATAR_SWITCH:
                // Both events are posted before any of the stores below are updated.
                EventBus.getDefault().post(new AvatarDismisDialogEvent());
                EventBus.getDefault().post(new AvatarStateChangedEvent(null, 4));
                // The switch delivers a Boolean that is unboxed here; a value of any other type
                // would throw ClassCastException.
                boolean isOpen = (boolean) newValue;
                if (isOpen) {
                    // The same preference object is added or removed, so the clothes-shop row
                    // stays in the category only while the avatar is on; onResume applies the same
                    // rule when the screen is shown again.
                    category.addPreference(clothesShopPref);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_USE_SCALE_CLICK, "1");
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_USE_ASSISTANT_CLICK, "1");
                } else {
                    category.removePreference(clothesShopPref);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_USE_SCALE_CLICK, "0");
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_USE_ASSISTANT_CLICK, "0");
                }
                DefaultPrefer defaultPrefer = new DefaultPrefer();
                // Copies the choice into DefaultPrefer under SettingAssistKey, so code that reads
                // that key sees the same on/off state.
                defaultPrefer.setBoolean(new SettingAssistKey(), isOpen);

                MojiAdPreference preference1 = new MojiAdPreference();
                // This value is stored inverted: 0 when the avatar is turned on and 1 when it is
                // turned off.
                preference1.saveUserOperateBg(isOpen ? 0 : 1);
                break;
            default:
                break;
        }
        // Returning true lets the switch accept the new value and persist it under AVATAR_SWITCH,
        // which is the value onResume reads back.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the alarm case fills intent. The avatar and language rows start their screens
        // directly, and the null check below skips starting anything for them and for unknown
        // keys.
        Intent intent = null;
        String key = preference.getKey();
        switch (key) {
            case SHOP_AVATAR:
                AssistShopSettingSubActivity.openSetting(getActivity());
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MY_ASSISTANT_CLICK);
                break;
            case SHOP_SET_ALARM:
                intent = new Intent(getActivity(), SettingVoiceAlarmActivity.class);
                break;
            case VOICE_LANGUAGE:
                startActivity(new Intent(getActivity(), ChangeVoiceLanguageActivity.class));
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public void onResult(LoadSettingsTask.Settings settings) {
        // A row is updated only when both the row and its loaded value are non-null, so a missing
        // value leaves the row's earlier text in place.
        if (alarmPref != null && settings.nextClock != null) {
            alarmPref.setValue(settings.nextClock);
        }

        if (avatarPref != null && settings.avatarName != null) {
            avatarPref.setValue(settings.avatarName);
        }
        if (languagePref != null && settings.languaggeName != null) {
            languagePref.setValue(settings.languaggeName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task on every resume refreshes the three value rows after the user returns from
        // the alarm, language or avatar screens; the results come back through onResult.
        LoadSettingsTask task = new LoadSettingsTask(this);
        task.execute(ThreadType.NORMAL_THREAD);
        // Reads the value the switch persisted after onPreferenceChange returned true; the default
        // is true when nothing has been stored.
        boolean isOpen = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(AVATAR_SWITCH, true);
        if (!isOpen) {
            category.removePreference(clothesShopPref);
        } else {
            category.addPreference(clothesShopPref);
        }

        MJTwoStatePreference switchPref = avatarSwitch;
        if (switchPref != null) {
            // setChecked does not call the change listener, so syncing the switch here posts no
            // events and logs no statistics.
            switchPref.setChecked(isOpen);
        }
    }
}
