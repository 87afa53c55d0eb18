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
		return mForecastHour == null || mForecastHour.isEmpty();
	}

	public static class ForecastHour implements Serializable {
		private static final long serialVersionUID = 1L;

		/** The hour, in ms. */
		public long mPredictTime;
		public int mTemperature;
		public int mIcon;
		public String mCondition;
		public String mWindDir;
		public int mWindLevel;
		public double mWindSpeed;
		public int mAqiValue;
		public int mAqiLevel;
		public String mAqiDesc;
	}
}
