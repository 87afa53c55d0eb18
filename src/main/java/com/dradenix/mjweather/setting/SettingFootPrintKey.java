package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The key of the footprint switch; DefaultPrefer.getSettingFootPrint reads it. name() is the stored key.
 */
public class SettingFootPrintKey implements IPreferKey {
	public static final String KEY = "SettingFootPrintKey";

	@Override
	public String name() {
		return KEY;
	}
}
