package com.dradenix.weatherprovider.provider;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each city's weather by the city's cache key: in memory, and in a file per city so the
 * pages, widgets and the tile find it after a restart.
 */
public class WeatherProvider {
	private static final String TAG = "WeatherProvider";
	private static final WeatherProvider INSTANCE = new WeatherProvider();

	private final Map<Integer, Weather> mCache = new ConcurrentHashMap<>();

	public static WeatherProvider getInstance() {
		return INSTANCE;
	}

	public static Context getContext() {
		return AppDelegate.getAppContext();
	}

	private static File fileOf(int cacheKey) {
		File dir = new File(getContext().getFilesDir(), "weather");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, String.valueOf(cacheKey));
	}

	/** The kept weather of the city, null when there is none. */
	public Weather getWeather(AreaInfo areaInfo) {
		if (areaInfo == null) {
			return null;
		}
		int key = areaInfo.getCacheKey();
		Weather weather = mCache.get(key);
		if (weather != null) {
			return weather;
		}
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			weather = (Weather) in.readObject();
			mCache.put(key, weather);
			return weather;
		} catch (Exception e) {
			MJLogger.e(TAG, e);
			return null;
		}
	}

	public List<Weather> getWeatherList(List<AreaInfo> areaInfos) {
		List<Weather> list = new ArrayList<>();
		if (areaInfos != null) {
			for (AreaInfo areaInfo : areaInfos) {
				Weather weather = getWeather(areaInfo);
				if (weather != null) {
					list.add(weather);
				}
			}
		}
		return list;
	}

	/** Keeps the weather in memory and in the city's file, and tells WeatherDataProvider's observers. */
	public void saveWeather(AreaInfo areaInfo, Weather weather) {
		if (areaInfo == null || weather == null) {
			return;
		}
		saveWeatherJustCache(areaInfo, weather);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(areaInfo.getCacheKey())))) {
			out.writeObject(weather);
		} catch (Exception e) {
			MJLogger.e(TAG, e);
		}
		getContext().getContentResolver().notifyChange(
				WeatherDataProvider.getWeatherUri(getContext().getPackageName(), areaInfo.cityId), null);
	}

	/** Keeps the weather in memory only, until the next saveWeather of the city. */
	public void saveWeatherJustCache(AreaInfo areaInfo, Weather weather) {
		if (areaInfo == null || weather == null) {
			return;
		}
		mCache.put(areaInfo.getCacheKey(), weather);
	}

	/** Keeps a location weather also as the weather of its city, as an added city reads it. */
	public void saveLastAreaWeather(Weather weather) {
		if (weather == null || weather.mDetail == null || weather.mDetail.mCityId <= 0) {
			return;
		}
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.cityId = (int) weather.mDetail.mCityId;
		areaInfo.cityName = weather.mDetail.mCityName;
		saveWeather(areaInfo, weather);
	}

	public void deleteWeather(AreaInfo areaInfo) {
		if (areaInfo == null) {
			return;
		}
		mCache.remove(areaInfo.getCacheKey());
		fileOf(areaInfo.getCacheKey()).delete();
	}

	/** Marks the city's weather so the next update fetches it whatever its age. */
	public void setWeatherNeedForceUpdate(AreaInfo areaInfo) {
		Weather weather = getWeather(areaInfo);
		if (weather != null) {
			weather.setForceUpdate(true);
		}
	}

	public int getTodayIndex(Weather weather) {
		if (weather == null || weather.mDetail == null || weather.mDetail.mForecastDayList == null) {
			return 0;
		}
		return getTodayIndex(weather.mDetail.getTimeZone(), weather.mDetail.mForecastDayList.mForecastDay);
	}

	/** Index of today in the days, by the city's calendar; 0 when today is not among them. */
	public int getTodayIndex(TimeZone timeZone, List<ForecastDayList.ForecastDay> days) {
		if (days == null || days.isEmpty()) {
			return 0;
		}
		if (timeZone == null) {
			timeZone = TimeZone.getDefault();
		}
		Calendar today = Calendar.getInstance(timeZone);
		Calendar day = Calendar.getInstance(timeZone);
		for (int i = 0; i < days.size(); i++) {
			ForecastDayList.ForecastDay forecastDay = days.get(i);
			if (forecastDay == null) {
				continue;
			}
			day.setTimeInMillis(forecastDay.mPredictDate);
			if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
				return i;
			}
		}
		return 0;
	}
}
