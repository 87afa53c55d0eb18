package com.dradenix.mjweather.quicksetting;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The quick setting tile's own preference file: whether the user has added the tile.
 */
public class QuickSettingPref extends BasePreferences {
	public QuickSettingPref(Context context) {
		super(context);
	}

	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}

	@Override
	public String getPreferenceName() {
		return "quick_setting_prefer";
	}

	public enum KEY implements IPreferKey {
		ADDED
	}
}
