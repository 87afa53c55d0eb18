/*
 * Runs the message-notification settings screen. setUpView looks up the preferences and hides the
 * alert category when new messages are off. addOnClickListener wires the listeners, and onResume
 * refreshes the daily-reminder summary. Each switch change goes through onPreferenceChange, which
 * runs any key-specific push or red-point action, records an analytics event and then syncs push
 * info. The alert preferences are kept in fields so they can be added back to the category after
 * removeAll has detached them.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.push.PushDeviceTool;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class SettingMessageNotificationFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    /**
     * Alert-related preferences are held here because hideAlertItems removes them from the
     * category and showAlertItems needs the same objects to put back.
     */
    private MJPreferenceWithSwitchButton newMessagePref;
    private MJPreferenceWithValue dayRemindPref;
    private MJPreferenceWithSwitchButton disasterRemindPref;
    private MJPreferenceWithSwitchButton otherNotifyPref;
    private MJPreferenceCategory alertCategory;

    /**
     * Makes the category visible again and re-adds the three alert items in the order disaster,
     * other, daily reminder.
     */
    private void showAlertItems() {
        alertCategory.setThisCategoryGone(false);
        alertCategory.addPreference(disasterRemindPref);
        alertCategory.addPreference(otherNotifyPref);
        alertCategory.addPreference(dayRemindPref);
    }

    private void hideAlertItems() {
        alertCategory.removeAll();
        alertCategory.setThisCategoryGone(true);
    }

    private void syncPushInfo(){
        PushInfoSynchronous synchronous = new PushInfoSynchronous();
        synchronous.syncAllPushInfo();
    }

    /**
     * summary格式 18:00/23:00
     */
    private void refreshDayRemindSummary() {
        // Reads the reminder times and, when reminders are on, pads any hour or minute below 10.
        // For example, a morning time of 7:05 and a night time of 22:30 give "07:05/22:30".
        SettingNotificationPrefer preferences = SettingNotificationPrefer.getInstance();
        boolean isOpen = preferences.getWeatherAlertStat();
        if (isOpen) {
            int morningAlertHour = preferences.getMorningAlertHour();
            int morningAlertMintures = preferences.getMorningAlertMintures();
            int nightAlertHour = preferences.getNightAlertHour();
            int nightAlertMintures = preferences.getNightAlertMintures();
            String sMorning = (morningAlertHour < 10 ? "0" + morningAlertHour : morningAlertHour) + ":" + (morningAlertMintures < 10 ? "0" + morningAlertMintures : morningAlertMintures);
            String sNight = (nightAlertHour < 10 ? "0" + nightAlertHour : nightAlertHour) + ":" + (nightAlertMintures < 10 ? "0" + nightAlertMintures : nightAlertMintures);
            String result = sMorning + "/" + sNight;
            dayRemindPref.setValue(result);
        } else {
            // When reminders are off, the summary shows the localized "close" string instead of
            // times.
            dayRemindPref.setValue(AppDelegate.getAppContext().getString(R.string.close));
        }
    }

    /**
     * Uses the fields assigned in setUpView, so setUpView must run first or these calls hit null.
     */
    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // The daily reminder gets a click listener because it opens another screen, while the
        // switches get change listeners.
        dayRemindPref.setOnPreferenceClickListener(this);
        disasterRemindPref.setOnPreferenceChangeListener(this);
        otherNotifyPref.setOnPreferenceChangeListener(this);
        newMessagePref.setOnPreferenceChangeListener(this);
        newMessagePref.setOnPreferenceChangeListener(this);

    }

    /**
     * Every key, whether or not it has a case, falls through to reportSettingEvent and
     * syncPushInfo. Because newValue is cast to boolean there, every preference that reaches this
     * method must report a Boolean.
     */
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        MJLogger.i("SettMsgNotificationFrag", "key -> " + preference.getKey() + " new value " + newValue);
        String key = preference.getKey();

        switch (key) {

            case "pref_key_mn_new_message":
                // Turning off disables push and hides the alert items.
                if (!(boolean)newValue) {
                    MJPushManager.turnOffPush();
                    hideAlertItems();
                } else {
                    // Asks for notification permission when it is not ready, but push is turned on
                    // without waiting for the answer.
                    if (!PushDeviceTool.isNotificationPermReady(getActivity(), MJNotificationChannel.PUSH)) {
                        PushDeviceTool.requestNotifyPerm(getActivity());
                    }
                    MJPushManager.turnOnPush();
                    showAlertItems();
                }
                boolean isOpen = (boolean) newValue;
                // Saves the new state under MessagePushKey in DefaultPrefer after push and the
                // alert items have been updated.
                new DefaultPrefer().setBoolean(new MessagePushKey(), isOpen);
                break;
            case "pref_key_mn_not_disturb":
                MJPushManager.initGeitui();
                break;
            case "pref_key_mn_friend_update":
                // Each of the red-point keys below triggers the same reload of red-point state.
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            case "pref_key_mn_liveview_redpoint":
            case "pref_key_mn_xiaomo_redpoint":
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            case "pref_key_mn_destop_redpoint":
                RedPointManager.getInstance().loadUnRedPoint();
                break;
        }

        reportSettingEvent(preference.getKey(), (boolean) newValue);
        //开关接口 同步状态到服务端
        syncPushInfo();
        return true;
    }

    /**
     * Only the daily-reminder key acts, by opening the weather-alert settings; other keys do
     * nothing, and the method returns false.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        String key = preference.getKey();
        switch (key) {
            case "pref_key_mn_day_remind"://天气提醒
                NavigationManager.gotoSettingWeatherAlertFragment(getActivity());
                break;
            default:
        }

        return false;
    }

    /**
     * Refreshing on every resume picks up reminder times changed on the weather-alert screen
     * opened from here.
     */
    public void onResume() {
        super.onResume();
        //每天提醒状态
        refreshDayRemindSummary();
    }


    @Override
    protected void setUpView() {
        super.setUpView();

        //新消息
        newMessagePref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_new_message");

        //每天提醒
        dayRemindPref = (MJPreferenceWithValue) findPreference("pref_key_mn_day_remind");

        otherNotifyPref = (MJPreferenceWithSwitchButton) findPreference("pref_key_other_notify");

        //灾害天气提醒
        disasterRemindPref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_disaster_remind");

        alertCategory =  (MJPreferenceCategory) findPreference("category_key_mn_alert");

        // Alert items start hidden when the stored new-message flag is off, which matches what the
        // switch handler does when turned off.
        if(!SettingNotificationPrefer.getInstance().getNewMessageStat()){
            hideAlertItems();
        }
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_message);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_message_notification;
    }

    /**
     * Maps a key to its analytics event; keys with no case send nothing. Most events use toFlag
     * ("1" on, "0" off), but the three EVENT_TAG_MJB events use "1" for off and "2" for on.
     */
    private void reportSettingEvent(String key, boolean values) {
        switch (key) {
            case "pref_key_mn_comment":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_COMMENT_CLICK, toFlag(values));
                break;
            case "pref_key_mn_new_message":
                // The new-message switch sends two events, each with its own on/off encoding.
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_APP_NEWSSET_PUSH_CK, !values ? "1" : "2");
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_PUSH_TOTAL_CLICK, toFlag(values));
                break;
            case "pref_key_mn_information":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ARTICLE_CLICK, toFlag(values));
                break;
            case "pref_key_mn_not_disturb":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_DND_CLICK, toFlag(values));
                break;
            case "pref_key_other_notify":
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_APP_NEWSSET_NOTIFY_CK, !values ? "1" : "2");
                break;
            case "pref_key_mn_disaster_remind":
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_APP_NEWSSET_ALERT_CK, !values ? "1" : "2");
                break;
            case "pref_key_lock_screen_show":
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_SET_CK, toFlag(values));
                break;
            case "pref_key_mn_liveview_redpoint":
                //订阅动态小红点
                EventManager.getInstance().notifEvent(EVENT_TAG2.SET_SUBSCRIBE_LIVEVIEW_REDDOT, toFlag(values));
                break;
            case "pref_key_mn_xiaomo_redpoint":
                //小莫公告小红点
                EventManager.getInstance().notifEvent(EVENT_TAG2.SET_SUBSCRIBE_NOTICE_REDDOT, toFlag(values));
                break;
            case "pref_key_mn_friend_update":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_MOVES_CLICK, toFlag(values));
                break;
            case "pref_key_mn_liveview_psuh":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_PUSH_CLICK, toFlag(values));
                break;
            case "pref_key_mn_destop_redpoint":
                //桌面通知
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_DESKTOP_CLICK, toFlag(values));
                break;
        }
    }

    private String toFlag(boolean value) {
        return value ? "1" : "0";
    }
}
