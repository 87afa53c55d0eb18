package com.dradenix.weatherprovider;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

/**
 * On a first run without cities, locates in the background and, unless cancelled (the user
 * went on to add a city himself), adds the location city and makes it current.
 */
public class SilentCityManager {
	private static final SilentCityManager INSTANCE = new SilentCityManager();
	private volatile boolean mFirstRun;
	private volatile boolean mCancelled;

	public static SilentCityManager instance() {
		return INSTANCE;
	}

	public void setFirstRun(boolean firstRun) {
		mFirstRun = firstRun;
	}

	public boolean getFirstRun() {
		return mFirstRun;
	}

	public void updateCityData() {
		mCancelled = false;
		final AreaInfo location = new AreaInfo();
		location.isLocation = true;
		new WeatherUpdater(false).updateWeather(location, new WeatherUpdateListener() {
			@Override
			public void onSuccess(List<Weather> weathers, Result result) {
				List<AreaInfo> areas = MJAreaManager.getAllAreas();
				if (!mCancelled && (areas == null || areas.isEmpty())) {
					MJAreaManager.addAreaSetCurrent(location);
				}
			}

			@Override
			public void onFailure(List<AreaInfo> areas, Result result) {
			}
		});
	}

	public void cancelRequest() {
		mCancelled = true;
	}
}
