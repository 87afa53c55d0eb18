/*
 * Stores short-time forecast settings in the private preference file named short_forcast, reading
 * and writing through the BasePreferences helpers with KeyConstant entries as keys. Besides a tip
 * flag and a timestamp, it stores doubles by saving their bit pattern as a long.
 */
package com.dradenix.shorttime.shorttimedetail.model;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class ShortTimePreferences extends BasePreferences {

	public ShortTimePreferences(Context context) {
		super(context);
	}

	public boolean getHasShowNormalTip() {
		return getBoolean(KeyConstant.NORMAL_TIP, false);
	}

	/**
	 * Returns 0 when no time has been saved yet.
	 */
	public long getLastAutoOpenFeedTime() {
		return getLong(KeyConstant.LAST_AUO_OPEN_FEED_TIME, 0L);
	}

	/**
	 * The default goes through the same bit conversion, so a missing key returns defValue exactly.
	 * For example, 12.5 is stored as the long 0x4029000000000000 and read back as 12.5 with no
	 * rounding.
	 */
	public double getDouble(KeyConstant key, double defValue) {
		return Double.longBitsToDouble(getLong(key, Double.doubleToLongBits(defValue)));
	}

	public void setDouble(KeyConstant key, double value) {
		setLong(key, Double.doubleToLongBits(value));
	}

	/**
	 * Only ever writes true; the tip flag cannot be reset through this class.
	 */
	public void saveShowNormalTip() {
		setBoolean(KeyConstant.NORMAL_TIP, true);
	}

	public void setLastAutoOpenFeedTime(Long openTime) {
		setLong(KeyConstant.LAST_AUO_OPEN_FEED_TIME, openTime);
	}

	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}

	@Override
	public String getPreferenceName() {
		return "short_forcast";
	}


	public enum KeyConstant implements IPreferKey {
		SHORT_FORECAST_WEATHER,
		NORMAL_TIP,
		LAST_AUO_OPEN_FEED_TIME,
		LAST_USER_MAP_ZOOM
	}
}
