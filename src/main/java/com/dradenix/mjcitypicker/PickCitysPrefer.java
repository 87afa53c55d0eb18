/*
 * A lazily created singleton over a private preference store whose name comes from the AREA_INFO
 * enum value. It holds a single long, the city list update time, under the CITYS_UPDATE_TIME key,
 * and reading it returns 0 until it has been set.
 */
package com.dradenix.mjcitypicker;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class PickCitysPrefer extends BasePreferences {
	private static PickCitysPrefer instance = null;

	private PickCitysPrefer(Context context) {
		super(context);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance, which is built on the
	 * application context.
	 */
	public static synchronized PickCitysPrefer getInstance() {
		if (null == instance) {
			instance = new PickCitysPrefer(AppDelegate.getAppContext());
		}
		return instance;
	}

	@Override
	public String getPreferenceName() {
		return PreferenceNameEnum.AREA_INFO.toString();
	}

	public long getUpdateTime() {
		return getLong(KeyConstant.CITYS_UPDATE_TIME, 0L);
	}

	public void setUpdateTime(long updateTime) {
		setLong(KeyConstant.CITYS_UPDATE_TIME, updateTime);
	}


	public enum KeyConstant implements IPreferKey {
		CITYS_UPDATE_TIME
	}

	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}
}
