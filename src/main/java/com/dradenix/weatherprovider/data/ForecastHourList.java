package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The hourly forecast of a city. */
public class ForecastHourList implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ForecastHour> mForecastHour = new ArrayList<>();
	/** Nonzero when the hours carry air quality. */
	public int mHasAqi;
	public long mUpdatetime;

	public boolean isEmpty() {
		return mEmpty || mForecastHour == null || mForecastHour.isEmpty();
	}

	/** Kept from the list a card copies: whether the hours were empty there. */
	private boolean mEmpty;

	public void setEmpty(boolean empty) {
		mEmpty = empty;
	}

	public static class ForecastHour implements Serializable {
		private static final long serialVersionUID = 1L;

		/** The hour, in ms. */
		public long mPredictTime;
		public int mTemperature;
		public int mIcon;
		public String mCondition;
		public String mWindDir;
		/** The wind, as text; the hourly curve reads it as a speed. */
		public String mWindLevel;
		public double mWindSpeed;
		public int mAqiValue;
		public int mAqiLevel;
		public String mAqiDesc;
		/** The temperature, wind and humidity of the hour as shown in a popup, or null. */
		public String mTemperatureDesc;
		public String mWindDesc;
		public String mHumidityDesc;
	}
}
