/*
 * Expands index link URLs. formatIndexUrl swaps a "$n" prefix for one of the weather's domains.
 * wapUrlLocal appends a cityId placeholder, then fills placeholders from the current area's
 * weather and the device through UrlBuilder, and finally adds language and unit settings as query
 * parameters.
 */
package com.dradenix.index.jump;

import android.os.Build;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

public class IndexJumpHelper {
	/**
	 * 以 "$n/..." 开头的地址用 weather 的第 n 个域名替换前缀
	 */
	@NonNull
	public static String formatIndexUrl(Weather weatherVo, String url) {
		String newUrl = url;
		if (url.startsWith("$")) {
			try {
				// For "$2/page", the digits between "$" and the first "/" give 2, and the result
				// is weatherVo.mDomain.get(2) followed by "/page". A missing slash, a non-numeric
				// index or a failed lookup is caught and logged, and the url is returned
				// unchanged.
				int nIndex = Integer.parseInt(url.substring(1, url.indexOf("/")));
				newUrl = weatherVo.mDomain.get(nIndex) + url.substring(url.indexOf("/"));
			} catch (Exception e) {
				MJLogger.e("IndexJumpHelper", e);
			}

		}
		return newUrl;
	}

	public static String wapUrlLocal(String url) {
		// Adding the cityId placeholder guarantees a query string, so the later "&lang=" pairs
		// always follow a "?". "/page" becomes "/page?cityId={cityId}" and "/page?a=1" becomes
		// "/page?a=1&cityId={cityId}".
		url = (url.contains("?") ? url + "&" : url + "?") + "cityId={cityId}";
		url = fillUrlPlaceholders(url) + "&lang=" + SettingCenter.getInstance().getCurrentLanguage().name() + "&tu=" + UNIT_TEMP.getSymbolByCurrentUnitTemp()
				+ "&wu=" + SettingCenter.getInstance().getCurrentUnitSpeed().getHttpTag() + "&au=" + UNIT_PRESSURE.getSymbolByCurrentUnitPressure();
		return url;
	}

	static String fillUrlPlaceholders(String url) {
		AreaInfo targetArea = MJAreaManager.getCurrentArea();
		Weather targetWeather = WeatherProvider.getInstance().getWeather(targetArea);
		// Without a current area or its cached weather, the URL comes back with every placeholder
		// still literal, including the cityId just added.
		if (null != targetArea && null != targetWeather) {
			UrlBuilder builder = new UrlBuilder(url);
			if (null != targetWeather.mDetail && null != targetWeather.mDetail.mCondition) {
				builder.replace("{cond}", String.valueOf(targetWeather.mDetail.mCondition.mTemperature));
			}
			if (null != targetWeather.mDetail) {
				builder.replace("{aqi}", String.valueOf(targetWeather.mDetail.mAqi));
			}
			// UrlBuilder.replace changes only the first occurrence of each placeholder and just
			// logs one that is absent, so a URL need not contain all of them.
			builder.replace("{timestamp}", String.valueOf(System.currentTimeMillis())).replace("{cityId}", String.valueOf(targetArea.cityId))
					.replace("{platform}", "Android").replace("{identify}", DeviceTool.getIMEI()).replace("{net}", DeviceTool.getNetworkType())
					.replace("{width}", String.valueOf(DeviceTool.getScreenWidth())).replace("{height}", String.valueOf(DeviceTool.getScreenHeight()))
					.replace("{device}", Build.MODEL).replace("{isloc}", locationFlag(targetWeather));
			int todayPositionInList = WeatherProvider.getInstance().getTodayIndex(targetWeather);
			if (null != targetWeather.mDetail && null != targetWeather.mDetail.mForecastDayList && null != targetWeather.mDetail.mForecastDayList.mForecastDay
					&& !targetWeather.mDetail.mForecastDayList.mForecastDay.isEmpty()) {
				// High and low come from the forecast entry WeatherProvider reports as today. When
				// that index is past the end of the list, both placeholders stay unfilled.
				if (todayPositionInList < targetWeather.mDetail.mForecastDayList.mForecastDay.size()) {
					builder.replace("{forecastHigh}", String.valueOf(targetWeather.mDetail.mForecastDayList.mForecastDay.get(todayPositionInList).mTemperatureHigh))
							.replace("{forecastLow}", String.valueOf(targetWeather.mDetail.mForecastDayList.mForecastDay.get(todayPositionInList).mTemperatureLow));
				}
			}
			return builder.build();
		} else {
			return url;
		}
	}

	static String locationFlag(Weather weather) {
		// Yields "1" for a located weather and "0" otherwise, for the {isloc} placeholder.
		String isloc = "0";
		if (weather.isLocation()) {
			isloc = "1";
		}
		return isloc;
	}
}
