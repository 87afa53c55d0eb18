/*
 * Lets the user turn the ongoing weather notification on or off, choose its text and background
 * colour and toggle its extended form. addOnClickListener looks up the preference rows and drops
 * the ones that do not apply to the current notification style or device. It must run before
 * onResume, which reads those rows. onResume copies the state held in NotifyPreference onto the
 * switches, then listens for preference changes and for a broadcast sent when the notification is
 * closed; onPause stops both. Switches and colour dialogs write to SharedPreferences, and
 * onSharedPreferenceChanged passes each change on to NotifyPreference and NotifyService.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.api.APIManager;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.iapi.notify.INotifyAPI;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.push.PushDeviceTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.update.AutoUpdateManager;

import moji.com.mjweather.R;

public class SettingPersonalityWidgetFragment extends MJPreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{



	/**
	 * Main on/off switch; kept in step with NotifyPreference in onResume and whenever the close
	 * broadcast arrives.
	 */
	MJPreferenceWithSwitchButton switchPreference;
	MJPreferenceWithSwitchButton extendPreference;
	MJPreferenceWithValue fontColorPreference, backColorPreference;
	MJPreferenceCategory categoryPreference;
	NotifyPreference notifyPreference;
	/**
	 * Created once in onResume and reused, so each resume registers the same receiver object again
	 * after onPause unregistered it.
	 */
	NotifyCloseReceiver closeReceiver;
	IntentFilter closeFilter;
	/**
	 * Falls back to false when no INotifyAPI is registered locally, which keeps the extend and
	 * colour rows visible.
	 */
	private boolean isSystemNotificationStyle() {
		INotifyAPI notifyApi = APIManager.getLocal(INotifyAPI.class);
		if (notifyApi == null) {
			return false;
		}
		return notifyApi.isSystemNotificationStyle();
	}

	/**
	 * Catches the close broadcast for as long as the fragment is resumed, so the switch shows the
	 * notification as off without the user leaving the screen.
	 */
	private class NotifyCloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}

			// The filter built in onResume only adds an action ending in this suffix; the suffix
			// test only screens out other actions.
			if (action.endsWith(".action.close.main")) {
				//关掉了通知,同步开关状态
				SharedPreferences preferences = getPreferenceScreen().getSharedPreferences();
				// The stored switch value is only a fallback; when NotifyPreference is available
				// its value replaces it.
				boolean isChecked = preferences.getBoolean("setting_personality_widget_switch", true);
				if (notifyPreference == null) {
					notifyPreference = NotifyPreference.getInstance(context);
				}
				if (notifyPreference != null) {
					isChecked = notifyPreference.getNotifySwitch();
					// A close during the current start wins over the stored switch, so the row
					// shows off even if the switch was saved as on.
					if(notifyPreference.closeDuringThisStart()){
						isChecked = false;
					}
				}
				switchPreference.setChecked(isChecked);
			}
		}
	}

	private void showBackColorDialog() {
		new MJDialogListControl.Builder(getActivity()).setItems(R.array.notify_back_color_type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves the index of the chosen item, not a colour value;
				// onSharedPreferenceChanged then refreshes the summaries and restarts the
				// notification.
				getPreferenceScreen().getSharedPreferences().edit().putInt("setting_personality_widget_background_color", which).apply();
				dialog.dismiss();
			}
		}).setSelectedItem(getPreferenceScreen().getSharedPreferences().getInt("setting_personality_widget_background_color", 0))
				.title(R.string.notify_bg_color).negativeText(R.string.cancel).cancelable(false).build().show();
	}

	private void showFontColorDialog() {
		new MJDialogListControl.Builder(getActivity()).setItems(R.array.notify_color_type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getPreferenceScreen().getSharedPreferences().edit().putInt("setting_personality_widget_font_color", which).apply();
				dialog.dismiss();
			}
		}).setSelectedItem(getPreferenceScreen().getSharedPreferences().getInt("setting_personality_widget_font_color", 0))
				.title(R.string.notify_text_color).negativeText(R.string.cancel).cancelable(false).build().show();
	}

	@Override
	protected void addOnClickListener() {
		super.addOnClickListener();

		notifyPreference = NotifyPreference.getInstance(SettingPersonalityWidgetFragment.this.getActivity());
		categoryPreference = (MJPreferenceCategory) findPreference("setting_personality_widget_category");
		switchPreference = (MJPreferenceWithSwitchButton) findPreference("setting_personality_widget_switch");
		extendPreference = (MJPreferenceWithSwitchButton) findPreference("setting_personality_widget_extend");
		fontColorPreference = (MJPreferenceWithValue) findPreference("setting_personality_widget_font_color");
		backColorPreference = (MJPreferenceWithValue) findPreference("setting_personality_widget_background_color");

		fontColorPreference.setOnPreferenceClickListener(this);
		backColorPreference.setOnPreferenceClickListener(this);

		// In the system notification style, the extend switch and both colour pickers are taken
		// off the screen.
		if (isSystemNotificationStyle()) {
			categoryPreference.removePreference(extendPreference);
			categoryPreference.removePreference(fontColorPreference);
			categoryPreference.removePreference(backColorPreference);
		}

		// The extend switch is also removed when the reported EMUI version is above 14, even in
		// the custom style.
		if (DeviceTool.getEMUIVersion() > 14) {
			categoryPreference.removePreference(extendPreference);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here, paired with registering in onResume, means no preference callback or
		// broadcast reaches the fragment while it is paused.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		if (closeReceiver != null) {
			getActivity().unregisterReceiver(closeReceiver);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		switch (preference.getKey()) {
			case "setting_personality_widget_font_color":
				showFontColorDialog();
				break;
			case "setting_personality_widget_background_color":
				showBackColorDialog();
				break;
		}
		// Returning false leaves the click open to the preference's default handling after the
		// dialog is shown.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences preferences = getPreferenceScreen().getSharedPreferences();

		// Both SharedPreferences reads are defaults only; NotifyPreference overrides them when it
		// exists.
		boolean isChecked = preferences.getBoolean("setting_personality_widget_switch", true);
		boolean isExtend = preferences.getBoolean("setting_personality_widget_extend", false);

		if (notifyPreference != null) {
			isChecked = notifyPreference.getNotifySwitch();
			isExtend = notifyPreference.getExtendEnable();
			if(notifyPreference.closeDuringThisStart()){
				isChecked = false;
			}
		}
		switchPreference.setChecked(isChecked);
		extendPreference.setChecked(isExtend);

		refreshColorSummaries(preferences);
		// The listener is registered only after the setChecked calls, so writes those calls cause
		// do not pass through onSharedPreferenceChanged.
		preferences.registerOnSharedPreferenceChangeListener(this);
		if (closeReceiver == null) {
			closeReceiver = new NotifyCloseReceiver();
		}
		if (closeFilter == null) {
			closeFilter = new IntentFilter();
			// Uses the app's package name as prefix so that it matches the suffix test in
			// NotifyCloseReceiver.
			closeFilter.addAction(getActivity().getPackageName() + ".action.close.main");
		}
		getActivity().registerReceiver(closeReceiver, closeFilter);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		switch (key) {
			case "setting_personality_widget_switch"://开关
				boolean isCheckedOpen = sharedPreferences.getBoolean(key, true);
				if (notifyPreference != null) {
					notifyPreference.setNotifySwitch(isCheckedOpen);
					if (isCheckedOpen) {
						// When switching on, it asks for notification permission if the weather
						// channel is not ready; the notification is started below either way.
						if (!PushDeviceTool.isNotificationPermReady(getActivity(), MJNotificationChannel.WEATHER)) {
							PushDeviceTool.requestNotifyPerm(getActivity());
						}
						// Turning on clears the closed-during-this-start flag, so onResume and the
						// receiver stop forcing the switch off.
						notifyPreference.setCloseDuringThisStart(false);
					} else {
						// Turning off records the current time in milliseconds through
						// setNotifyDialogShowTime.
						notifyPreference.setNotifyDialogShowTime(System.currentTimeMillis());
					}
				}
				if (isCheckedOpen) {
					NotifyService.startNotify(getActivity());
				} else {
					NotifyService.clearNotification(getActivity());
				}
				// Two analytics events go out with "1" for on and "0" for off.
				EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_CLICK, isCheckedOpen ? "1" : "0");
				EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFICATION_CLICK, isCheckedOpen ? "1" : "0");
				AutoUpdateManager.updateNotifySetting(isCheckedOpen);
				break;
			case "setting_personality_widget_font_color":
				refreshColorSummaries(sharedPreferences);
				// The second argument is true only when the stored font colour index is 0.
				NotifyService.startNotify(getActivity(),
						sharedPreferences.getInt("setting_personality_widget_font_color", 0) == 0);
				break;
			case "setting_personality_widget_background_color":
				refreshColorSummaries(sharedPreferences);
				NotifyService.startNotify(getActivity(),
						sharedPreferences.getInt("setting_personality_widget_background_color", 0) == 0);
				break;
			case "setting_personality_widget_extend":
				// Reads the new extend value and saves it to NotifyPreference, then restarts the
				// notification.
				boolean canSetExtend = sharedPreferences.getBoolean("setting_personality_widget_extend", false);
				if (notifyPreference != null) {
					notifyPreference.setExtendEnable(canSetExtend);
				}

				NotifyService.startNotify(SettingPersonalityWidgetFragment.this.getActivity());
				break;
			default:
				break;
		}
	}

	@NonNull
	@Override
	protected String titleText() {
		return getString(R.string.setting_personality_widget);
	}

	@Override
	protected int xmlPreferences() {
		return R.xml.setting_personality_widget;
	}

	/**
	 * Writes the raw stored indexes to NotifyPreference before clamping them. Only the summary
	 * text shown on screen uses the clamped index. For example, a stored index of 5 with a
	 * three-entry array is passed on as 5 but displayed as entry 0.
	 */
	private void refreshColorSummaries(SharedPreferences preferences) {
		int fontColorValue = preferences.getInt("setting_personality_widget_font_color", 0);
		int backColorValue = preferences.getInt("setting_personality_widget_background_color", 0);

		if (notifyPreference != null) {
			notifyPreference.setTextColor(fontColorValue);
			notifyPreference.setBackgroundColor(backColorValue);
		}

		String[] fonts = getResources().getStringArray(R.array.notify_color_type);
		String[] backColors = getResources().getStringArray(R.array.notify_back_color_type);

		if (fontColorValue < 0 || fontColorValue >= fonts.length) {
			fontColorValue = 0;
		}
		if (backColorValue < 0 || backColorValue >= backColors.length) {
			backColorValue = 0;
		}

		fontColorPreference.setValue(fonts[fontColorValue]);
		backColorPreference.setValue(backColors[backColorValue]);
	}

}
