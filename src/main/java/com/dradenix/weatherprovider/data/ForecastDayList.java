package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dradenix.weatherprovider.provider.WeatherProvider;

/** The daily forecast of a city, first day first. */
public class ForecastDayList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ForecastDay> mForecastDay = new ArrayList<>();
	public Forecast40 mForecast40;
	public long mUpdatetime;

	public boolean isEmpty() {
		return mEmpty || mForecastDay == null || mForecastDay.isEmpty();
	}

	/** Kept from the list a card copies: whether the days were empty there. */
	private boolean mEmpty;

	public void setEmpty(boolean empty) {
		mEmpty = empty;
	}

	/** Index of today among the city's days, by the city's calendar. */
	public static int getCurrentDayIndex(Weather weather) {
		return WeatherProvider.getInstance().getTodayIndex(weather);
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
		/** The wind force, as text. */
		public String mWindLevelDay;
		public String mWindLevelNight;
		public double mWindSpeedDay;
		public double mWindSpeedNight;
		/** The day's wind direction and force as one text, when the forecast gives one. */
		public String mWindDirDesc;
		public String mWindLevelDesc;
		public String mAqiBriefDescription;
		public String mLunarDate;
		/** Pressure in hPa, UV index text and humidity in percent, when the day gives them. */
		public double pressure;
		public String uvi;
		public int humidity;
		public long mSunRise;
		public long mSunSet;
		public int mAqiValue;
		public int mAqiLevel;
		public String mAqiDescription;
		public String mMinAqiDescription;
		public String mMaxAqiDescription;
		public String mMinAqiBriefDescription;
		public String mMaxAqiBriefDescription;
		/** The day's lowest and highest air quality levels, when it gives a range. */
		public int mMinAqiLevel;
		public int mMaxAqiLevel;
		/** Plate numbers barred from driving that day, empty when none. */
		public String mLimitTail;

		/** Whether the day gives its air quality as a range, lowest to highest. */
		public boolean hasAqiRange() {
			return mMinAqiDescription != null && !mMinAqiDescription.isEmpty()
					&& mMaxAqiDescription != null && !mMaxAqiDescription.isEmpty();
		}

		public boolean isAqiRangeSame() {
			return mMinAqiLevel == mMaxAqiLevel;
		}
	}
}
