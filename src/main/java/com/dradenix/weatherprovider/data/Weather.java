package com.dradenix.weatherprovider.data;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * One city's weather as the server answers it and WeatherProvider keeps it.
 */
public class Weather implements Serializable {
	private static final long serialVersionUID = 1L;

	public Detail mDetail = new Detail();
	/** When this weather was fetched, in ms. */
	public long mUpdatetime;
	/** Hosts that "$n/path" links in the data point at. */
	public List<String> mDomain;
	private boolean mIsLocation;
	private boolean mForceUpdate;

	public boolean isLocation() {
		return mIsLocation;
	}

	public void setIsLocation(boolean isLocation) {
		mIsLocation = isLocation;
	}

	public boolean isForceUpdate() {
		return mForceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		mForceUpdate = forceUpdate;
	}

	/**
	 * Takes a fresh answer into this cached weather: every part the answer carries replaces the
	 * cached one; the short-time rain data and street name stay when the answer has none.
	 */
	public void merge(Weather current, boolean isLocation) {
		if (current == null || current.mDetail == null) {
			return;
		}
		Detail old = mDetail;
		mDetail = current.mDetail;
		if (old != null) {
			if (mDetail.mShortData == null) {
				mDetail.mShortData = old.mShortData;
			}
			if (isLocation && mDetail.mStreetName == null) {
				mDetail.mStreetName = old.mStreetName;
			}
		}
		mUpdatetime = current.mUpdatetime;
		if (current.mDomain != null) {
			mDomain = current.mDomain;
		}
		mIsLocation = isLocation;
		mForceUpdate = false;
	}

	@NonNull
	@Override
	public String toString() {
		return "Weather{cityId=" + (mDetail == null ? 0 : mDetail.mCityId)
				+ ", city=" + (mDetail == null ? null : mDetail.mCityName)
				+ ", updatetime=" + mUpdatetime + ", location=" + mIsLocation + "}";
	}
}
