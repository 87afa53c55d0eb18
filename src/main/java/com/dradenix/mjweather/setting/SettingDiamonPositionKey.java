/*
 * A single preference key whose name() returns the fixed string held in KEY.
 */
package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

public class SettingDiamonPositionKey implements IPreferKey {
	public static final String KEY = "SettingDiamonPositionKey";

	@Override
	public String name() {
		return KEY;
	}
}
