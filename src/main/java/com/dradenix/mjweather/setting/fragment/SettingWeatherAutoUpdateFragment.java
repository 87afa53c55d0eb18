/*
 * Settings screen for the automatic weather update switch and the update interval in hours.
 * addOnClickListener finds both rows and shows the stored interval with an hour suffix. The switch
 * writes its value to SettingPrefer and AutoUpdateManager. The interval row opens a number-input
 * dialog; a valid value goes to AutoUpdateManager and updates the row's text, and an invalid one
 * shows a toast.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.update.AutoUpdateManager;

import moji.com.mjweather.R;

public class SettingWeatherAutoUpdateFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener {

	private MJPreferenceWithSwitchButton autoUpdateSwitch;
	private MJPreferenceWithValue intervalPreference;

	@Override
	protected void addOnClickListener() {
		super.addOnClickListener();
		autoUpdateSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_auto_update");
		autoUpdateSwitch.setOnPreferenceChangeListener(this);
		intervalPreference = (MJPreferenceWithValue) findPreference("pref_key_auto_update_interval");
		// Shows the stored interval number followed by the hour string, e.g. 2.5 becomes "2.5"
		// plus that string.
		intervalPreference.setValue(SettingPrefer.getInstance().getUpdateInterval() + getString(R.string.hour));
		intervalPreference.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object o) {
		switch (preference.getKey()) {
			case "pref_key_auto_update":
				boolean isAutoUpdate = (boolean) o;
				SettingPrefer.getInstance().setAutoUpdate(isAutoUpdate);
				AutoUpdateManager.setAutoUpdate(isAutoUpdate);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MJLogger.d("settingdebug", "onPreferenceClick: "+preference.getKey());
		switch (preference.getKey()) {
			case "pref_key_auto_update_interval":
				showIntervalInputDialog();
				break;
			default:
				break;
		}
		// Returning false leaves the click open to default handling once the dialog is shown.
		return false;
	}

	@NonNull
	@Override
	protected String titleText() {
		return getString(R.string.setting_weather_auto_update);
	}

	@Override
	protected int xmlPreferences() {
		return R.xml.setting_weather_auto_update;
	}

	private void showIntervalInputDialog() {
		new MJDialogInputControl.Builder(getActivity()).point(R.string.setting_unit_hour).input("间隔小时数",
				String.valueOf(SettingPrefer.getInstance().getUpdateInterval()),
				null).inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).negativeText(R.string.cancel)
				.positiveText(R.string.save).title(R.string.setting_weather_auto_update_interval).onPositive(new
																							 MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						MJDialogInputControl control = (MJDialogInputControl) dialog.getDialogControl();
						String editInput = control.getInputText();

						// Empty input shows a toast and leaves the dialog's outcome at that,
						// without reopening it.
						if (TextUtils.isEmpty(editInput)) {
							ToastTool.showToast("输入不能为空");
							return;
						}
						if (editInput.length() > 0 && !editInput.equals(".")) {
							// Rounds to one decimal place: "2.46" gives 24.6, rounded to 25, so
							// 2.5; "0.44" gives 0.4, which is below 0.5 and is refused.
							float updateInterval = Math.round(Float.parseFloat(editInput) * 10) / 10f;
							// Only values from 0.5 to 24 hours inclusive are saved.
							if (updateInterval >= 0.5 && updateInterval <= 24) {
								AutoUpdateManager.setAutoUpdateInterval(updateInterval);
								intervalPreference.setValue(updateInterval + getString(R.string.hour));
							} else {
								PatchedToast.makeText(getActivity(), getString(R.string.update_interval_error), Toast.LENGTH_SHORT).show();
								// An out-of-range value reopens the dialog, prefilled with the
								// interval that is still stored, so the user can try again.
								showIntervalInputDialog();
							}
						} else {
							// A lone "." is refused with the interval error toast and the dialog
							// is not reopened.
							ToastTool.showToast(getString(R.string.update_interval_error));
						}
					}
				}).build().show();
	}
}
