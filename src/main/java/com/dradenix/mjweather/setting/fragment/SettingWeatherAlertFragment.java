/*
 * Settings screen for the morning and evening weather alerts, with a master switch and two
 * alert-time rows. setUpView looks up the rows, fills in the stored times and hides the time rows
 * if alerts are off. addOnClickListener, which uses those same fields, must run after it. Turning
 * the switch on or off and picking a time both write to SettingNotificationPrefer and then resync
 * push info through PushInfoSynchronous.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogPickTimeControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.push.WeatherPushTimeUpdater;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class SettingWeatherAlertFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener {

	private MJPreferenceWithValue morningAlertPreference, nightAlertPreference;
	private MJPreferenceWithSwitchButton weatherAlertSwitch;
	private MJPreferenceCategory alertCategory;
	/**
	 * Cached "HH:mm" texts; the time picker uses them to open at the current setting.
	 */
	private String morningAlertTime, nightAlertTime;
	/**
	 * Set lazily in initAlertTimes; onPreferenceChange and the picker callback rely on setUpView
	 * having called it first.
	 */
	private SettingNotificationPrefer notificationPrefer;

	@Override
	protected void addOnClickListener() {
		super.addOnClickListener();
		morningAlertPreference.setOnPreferenceClickListener(this);
		nightAlertPreference.setOnPreferenceClickListener(this);
		weatherAlertSwitch.setOnPreferenceChangeListener(this);
		MJLogger.i("SettingWeatherAlertFragment","addOnClickListener ");
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object o) {
		MJLogger.i("SettingWeatherAlertFragment","key "+preference.getKey() + " --> "+o);
		switch (preference.getKey()) {
			case "pref_key_mn_weather_alert":
				final boolean status = (boolean) o;
				notificationPrefer.setWeatherAlertStat(status);
				// Analytics value "2" means alerts were turned on and "1" means they were turned
				// off.
				final String subscribeValue = status ? "2" : "1";
				EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_APP_NEWSSET_SUBSCRIBE_CK, subscribeValue);

				if (status) {
					new PushInfoSynchronous().syncAllPushInfo();
					showAlertPreferences();
					// Reloads the stored times into the rows that were just shown again.
					initAlertTimes();
				} else {
					new PushInfoSynchronous().syncAllPushInfo();
					hideAlertPreferences();
					// Turning alerts off sets intelligent remind to true and then recomputes the
					// morning and night push times; picking a time sets it back to false.
					notificationPrefer.setIntelligentRemindPush(true);
					WeatherPushTimeUpdater.getInstance().updateMorningNightPushTime();
				}
				break;
			default:
				break;
		}

		// Returning true accepts the new value, so the switch keeps the state it was toggled to.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		switch (preference.getKey()) {
			case "pref_key_mn_morning_alert":
				showTimePicker(morningAlertPreference, morningAlertTime);
				break;
			case "pref_key_mn_night_alert":
				showTimePicker(nightAlertPreference, nightAlertTime);
				break;
		}
		return false;
	}

	@Override
	protected void setUpView() {
		super.setUpView();
		morningAlertPreference = (MJPreferenceWithValue) findPreference("pref_key_mn_morning_alert");
		nightAlertPreference = (MJPreferenceWithValue) findPreference("pref_key_mn_night_alert");
		weatherAlertSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_weather_alert");
		alertCategory = (MJPreferenceCategory) findPreference("category_key_mn_alert");
		initAlertTimes();
		// The starting visibility comes from SettingCenter, while a toggle writes its state to
		// SettingNotificationPrefer.
		if (!SettingCenter.getInstance().getSettingMnWeatherAlert()) {
			hideAlertPreferences();
		}
	}

	private void initAlertTimes() {
		if (notificationPrefer == null) {
			notificationPrefer = SettingNotificationPrefer.getInstance();
		}
		int morningAlertHour = notificationPrefer.getMorningAlertHour();
		int morningAlertMintures = notificationPrefer.getMorningAlertMintures();

		int nightAlertHour = notificationPrefer.getNightAlertHour();
		int nightAlertMintures = notificationPrefer.getNightAlertMintures();

		// Pads hour and minute to two digits, so 7 and 5 give "07:05" and 18 and 30 give "18:30".
		morningAlertTime = (morningAlertHour < 10 ? "0" + morningAlertHour : morningAlertHour) + ":" +
				(morningAlertMintures < 10 ? "0" + morningAlertMintures : morningAlertMintures);
		nightAlertTime = (nightAlertHour < 10 ? "0" + nightAlertHour : nightAlertHour) + ":" +
				(nightAlertMintures < 10 ? "0" + nightAlertMintures : nightAlertMintures);

		// 初始化时间显示
		morningAlertPreference.setValue(morningAlertTime);
		nightAlertPreference.setValue(nightAlertTime);
	}

	private void showTimePicker(final MJPreferenceWithValue valuePreference, final String timeText) {
		// The picker starts at the time parsed from the row's current "HH:mm" text.
		new MJDialogPickTimeControl.Builder(getActivity()).pickTime().pickType(ETypePick.HOURS_MINS).pickDate(DateFormatTool
				.getHourMinuteTime(timeText)).title(R.string.nut_setting_time).negativeText(R.string.cancel).positiveText
				(R.string.ok).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
				MJDialogPickTimeControl control = (MJDialogPickTimeControl) dialog.getDialogControl();
				MJLogger.i("SettingWeatherAlertFragment","selectedTime "+control.getSelectedTime());
				int hour = control.getSelectHour();
				int mintures = control.getSelectMinute();
				if (!(valuePreference == null)) {
					// The row's key decides which slot gets the time, and only that slot's hour,
					// minute and text change.
					if ("pref_key_mn_morning_alert".equals(valuePreference.getKey())) {
						morningAlertTime = (hour < 10 ? "0" + hour : hour) + ":" + (mintures < 10 ? "0" + mintures : mintures);
						valuePreference.setValue(morningAlertTime);
						notificationPrefer.setMorningAlertHour(hour);
						notificationPrefer.setMorningAlertMintures(mintures);
						new PushInfoSynchronous().syncAllPushInfo();
					} else if ("pref_key_mn_night_alert".equals(valuePreference.getKey())) {
						nightAlertTime = (hour < 10 ? "0" + hour : hour) + ":" + (mintures < 10 ? "0" + mintures : mintures);
						valuePreference.setValue(nightAlertTime);
						notificationPrefer.setNightAlertHour(hour);
						notificationPrefer.setNightAlertMintures(mintures);
						new PushInfoSynchronous().syncAllPushInfo();
					}

					// Any time picked by hand turns intelligent remind off, whichever row was
					// edited.
					notificationPrefer.setIntelligentRemindPush(false);
				}
			}
		}).build().show();
	}

	private void hideAlertPreferences() {
		alertCategory.removePreference(morningAlertPreference);
		alertCategory.removePreference(nightAlertPreference);
		// Hiding passes false and showAlertPreferences passes true; both remove or re-add the same
		// two rows.
		alertCategory.setThisCategoryGone(false);
	}

	private void showAlertPreferences() {
		alertCategory.addPreference(morningAlertPreference);
		alertCategory.addPreference(nightAlertPreference);
		alertCategory.setThisCategoryGone(true);
	}

	@NonNull
	@Override
	protected String titleText() {
		return getString(R.string.setting_weather_alert);
	}

	@Override
	protected int xmlPreferences() {
		return R.xml.setting_weather_alert;
	}
}
