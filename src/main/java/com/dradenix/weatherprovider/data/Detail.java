package com.dradenix.weatherprovider.data;

import android.text.TextUtils;

import com.dradenix.http.sfc.forecast.ShortDataResp;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A city's weather detail: the city, its current condition, forecasts, air, alerts, avatar.
 */
public class Detail implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mCityId;
	public String mCityName;
	public String cityBriefName;
	public String mStreetName;
	/** Parent city id and name, 0 and empty for a city on its own. */
	public long pCityId;
	public String pCityName;
	/** 0 for a city at home, other values for abroad. */
	public int country;
	/** 1 for a scenic spot. */
	public int isSpot;
	/** "1" when the data come from a reduced source. */
	public String resType;
	public double lat;
	public double lon;
	/** Time zone id, e.g. "Asia/Shanghai"; the device's zone when empty. */
	public String mTimeZoneId;
	/** Server time of the data, in ms. */
	public long mTimeStamp;
	/** Nonzero when short-time rain data exist for the city. */
	public int mHasShort;

	public Condition mCondition = new Condition();
	public ForecastDayList mForecastDayList = new ForecastDayList();
	public ForecastHourList mForecastHourList = new ForecastHourList();
	public Aqi mAqi = new Aqi();
	public AlertList mAlertList = new AlertList();
	public IndexList mIndexList = new IndexList();
	public Avatar mAvatar;
	public Advertisement mAdvertisement;
	public ShortDataResp.RadarData mShortData;

	public TimeZone getTimeZone() {
		return TextUtils.isEmpty(mTimeZoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(mTimeZoneId);
	}

	/**
	 * Day between today's sunrise and sunset in the city's time zone; 6 to 18 o'clock when the
	 * sun times are unknown.
	 */
	public boolean isDay() {
		Calendar now = Calendar.getInstance(getTimeZone());
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int rise = 6 * 60;
		int set = 18 * 60;
		if (mCondition != null && mCondition.mSunRise > 0 && mCondition.mSunSet > 0) {
			rise = minuteOfDay(mCondition.mSunRise);
			set = minuteOfDay(mCondition.mSunSet);
		}
		return minutes >= rise && minutes < set;
	}

	private int minuteOfDay(long millis) {
		Calendar c = Calendar.getInstance(getTimeZone());
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}
}
