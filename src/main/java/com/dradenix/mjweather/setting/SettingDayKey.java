package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The key of the day the weather background setting was last seen. name() is the stored key.
 */
public class SettingDayKey implements IPreferKey {
	public static final String KEY = "SettingDayKey";

	@Override
	public String name() {
		return KEY;
	}
}
