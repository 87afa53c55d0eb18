package com.dradenix.weatherprovider.provider;

import android.net.Uri;

/**
 * Addresses under which WeatherProvider announces saved weather, so pages in any process can
 * observe a city's weather (content://&lt;package&gt;.weatherprovider/weather/&lt;city id&gt;).
 */
public class WeatherDataProvider {
	private static final String AUTHORITY_SUFFIX = ".weatherprovider";
	private static final String PATH = "weather";

	public static Uri getAllWeatherUri(String packageName) {
		return new Uri.Builder().scheme("content").authority(packageName + AUTHORITY_SUFFIX).appendPath(PATH).build();
	}

	public static Uri getWeatherUri(String packageName, int cityId) {
		return getAllWeatherUri(packageName).buildUpon().appendPath(String.valueOf(cityId)).build();
	}
}
