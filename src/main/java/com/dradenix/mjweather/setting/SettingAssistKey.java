package com.dradenix.mjweather.setting;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The key of the weather assistant (avatar) switch; the avatar config listens for this key. name() is the stored key.
 */
public class SettingAssistKey implements IPreferKey {
	public static final String KEY = "SettingAssistKey";

	@Override
	public String name() {
		return KEY;
	}
}
