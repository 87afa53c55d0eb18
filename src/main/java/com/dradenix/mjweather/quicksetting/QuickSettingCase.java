/*
 * Wraps QuickSettingPref's ADDED boolean. The tile service sets it when the tile is added and
 * clears it when the tile is removed, and reportEveryDay sends it as "1" or "0" under SET_ICON.
 */
package com.dradenix.mjweather.quicksetting;

import android.content.Context;
import android.os.Build;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class QuickSettingCase {
	private QuickSettingPref pref;

	public QuickSettingCase(Context context) {
		pref = new QuickSettingPref(context);
	}
	/**
	 * 判断快捷设置按钮是否被用户添加
	 */
	private boolean isAdded() {
		// False when the flag has never been stored.
		return pref.getBoolean(QuickSettingPref.KEY.ADDED, false);
	}

	void markAdded() {
		pref.setBoolean(QuickSettingPref.KEY.ADDED, true);
	}

	void markRemoved() {
		pref.setBoolean(QuickSettingPref.KEY.ADDED, false);
	}

	//统计快捷设置按钮是否已启用
	public void reportEveryDay() {
		// Reports only above API 23, since quick-settings tiles start at API 24.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			EventManager.getInstance().notifEvent(EVENT_TAG.SET_ICON, isAdded() ? "1" : "0");
		}
	}
}
