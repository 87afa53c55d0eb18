package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The daily forecast of a city, first day first. */
public class ForecastDayList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ForecastDay> mForecastDay = new ArrayList<>();
	public Forecast40 mForecast40;
	public long mUpdatetime;

	public boolean isEmpty() {
		return mForecastDay == null || mForecastDay.isEmpty();
	}

	public static class ForecastDay implements Serializable {
		private static final long serialVersionUID = 1L;

		/** The day, in ms. */
		public long mPredictDate;
		public int mTemperatureHigh;
		public int mTemperatureLow;
		public String mConditionDay;
		public String mConditionNight;
		public int mIconDay;
		public int mIconNight;
		public String mWindDirDay;
		public String mWindDirNight;
		public int mWindLevelDay;
		public int mWindLevelNight;
		public double mWindSpeedDay;
		public long mSunRise;
		public long mSunSet;
		public int mAqiValue;
		public int mAqiLevel;
		public String mAqiDescription;
		public String mMinAqiDescription;
		public String mMaxAqiDescription;
		public String mMinAqiBriefDescription;
		public String mMaxAqiBriefDescription;
		/** Plate numbers barred from driving that day, empty when none. */
		public String mLimitTail;
	}
}
