package com.dradenix.weatherprovider.data;

import java.io.Serializable;
import java.util.List;

/** The current condition of a city. */
public class Condition implements Serializable {
	private static final long serialVersionUID = 1L;

	public int mIcon;
	public String mCondition;
	public int mTemperature;
	public int mRealFeel;
	public int mHumidity;
	public int mPressure;
	public String mWindDir;
	public int mWindLevel;
	/** Wind speed, -1 when unknown. */
	public double mWindSpeeds = -1;
	public String mUvi;
	/** Visibility in metres, -1 when unknown. */
	public int mVis = -1;
	public int mComfortId;
	/** Sunrise and sunset of today, in ms. */
	public long mSunRise;
	public long mSunSet;
	public String mTips;
	public List<String> mTxtDescList;
	public long mUpdatetime;

	public boolean isEmpty() {
		return mCondition == null || mCondition.isEmpty();
	}
}
