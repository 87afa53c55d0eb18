/*
 * Copies one detail of a decoded weather answer into a fresh Detail: city fields, current
 * condition, daily and 40-day forecasts, hourly forecast, air quality and alerts. It then stamps
 * the Weather with the fetch time, domains and location flag. Nothing is written to the target
 * Weather until the detail has passed its checks, so a rejected detail leaves the cached weather
 * untouched.
 */
package com.dradenix.weatherprovider.parser;

import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Forecast40;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;
import java.util.List;

/** Turns one city of the weather answer into the app's Weather. */
public class WeatherParser {

	/**
	 * Fills weather from the index-th detail of the answer; false when the detail lacks a city or
	 * its current condition.
	 */
	public static boolean parseWeather(GarveNia.Weather answer, Weather weather, int index, boolean isLocation) {
		// Guards against bad input and an index outside the answer's details, returning false
		// instead of throwing.
		if (answer == null || weather == null || index < 0 || index >= answer.getDetailCount()) {
			return false;
		}
		GarveNia.Weather.Detail in = answer.getDetail(index);
		GarveNia.Message condition = in.getMessage("condition");
		// A detail with no positive city id or no condition message is rejected, and callers see
		// the same false as for bad input.
		if (in.getCityId() <= 0 || condition == null) {
			return false;
		}
		Detail d = new Detail();
		d.mCityId = in.getCityId();
		d.mCityName = in.getCityName();
		// Falls back to the full city name when the answer carries no brief name.
		d.cityBriefName = in.has("cityBriefName") ? in.getString("cityBriefName") : in.getCityName();
		d.pCityId = in.getInt("pCityId");
		d.pCityName = in.getString("pCityName");
		d.country = in.getInt("country");
		d.isSpot = in.getInt("isSpot");
		d.resType = in.getString("resType");
		d.lat = in.getDouble("lat");
		d.lon = in.getDouble("lon");
		d.mTimeZoneId = in.getString("timeZone");
		d.mTimeStamp = in.getLong("timestamp");
		d.mHasShort = in.getInt("hasShort");
		d.mCondition = condition(condition);

		for (GarveNia.Message day : in.<GarveNia.Message>getList("forecastDay")) {
			d.mForecastDayList.mForecastDay.add(forecastDay(day));
		}
		// The daily and hourly lists take the server timestamp as their update time, not the fetch
		// time set on the Weather below.
		d.mForecastDayList.mUpdatetime = d.mTimeStamp;
		GarveNia.Message days40 = in.getMessage("forecast40");
		if (days40 != null) {
			d.mForecastDayList.mForecast40 = new Forecast40();
			d.mForecastDayList.mForecast40.mDesc = new ArrayList<>(days40.<String>getList("desc"));
			d.mForecastDayList.mForecast40.mItems = new ArrayList<>();
			for (GarveNia.Message day : days40.<GarveNia.Message>getList("forecastDay")) {
				d.mForecastDayList.mForecast40.mItems.add(forecastDay(day));
			}
		}

		for (GarveNia.Message hour : in.<GarveNia.Message>getList("forecastHour")) {
			ForecastHourList.ForecastHour h = new ForecastHourList.ForecastHour();
			h.mPredictTime = hour.getLong("predictTime");
			h.mTemperature = hour.getInt("temperature");
			h.mIcon = hour.getInt("icon");
			h.mCondition = hour.getString("condition");
			h.mWindDir = hour.getString("windDir");
			// The wind level arrives as a number and is stored as its text; for example, 3 becomes
			// "3".
			h.mWindLevel = String.valueOf(hour.getInt("windLevel"));
			h.mWindSpeed = hour.getDouble("windSpeed");
			h.mAqiValue = hour.getInt("aqiValue");
			h.mAqiLevel = hour.getInt("aqiLevel");
			h.mAqiDesc = hour.getString("aqiDesc");
			// Any hour that carries an aqiValue marks the whole hourly list as having air quality,
			// and nothing here sets the flag back to 0.
			if (hour.has("aqiValue")) {
				d.mForecastHourList.mHasAqi = 1;
			}
			d.mForecastHourList.mForecastHour.add(h);
		}
		d.mForecastHourList.mUpdatetime = d.mTimeStamp;

		GarveNia.Message aqi = in.getMessage("aqi");
		// Without an aqi message the Detail keeps its new Aqi, with null text and value 0, for
		// which isEmpty returns true.
		if (aqi != null) {
			d.mAqi.mValue = aqi.getInt("value");
			d.mAqi.mLevel = aqi.getInt("level");
			d.mAqi.mDescription = aqi.getString("description");
		}

		for (GarveNia.Message alert : in.<GarveNia.Message>getList("alert")) {
			AlertList.Alert a = new AlertList.Alert();
			a.mId = alert.getLong("id");
			a.mAlertTypeId = alert.getInt("alertTypeId");
			a.mName = alert.getString("name");
			a.mContent = alert.getString("content");
			a.mIcon = alert.getString("icon");
			a.mIconDesc = alert.getString("iconDesc");
			a.mLevel = alert.getInt("level");
			a.mPublishTime = alert.getLong("publishTime");
			a.mNotices = new ArrayList<>(alert.<Integer>getList("notices"));
			d.mAlertList.mAlert.add(a);
		}

		weather.mDetail = d;
		// The fetch time is the device clock at parse time, unlike the server timestamp on the
		// lists.
		weather.mUpdatetime = System.currentTimeMillis();
		List<String> domains = answer.getList("domain");
		// An answer without domains stores null rather than an empty list, and Weather.merge then
		// keeps the cached domains.
		weather.mDomain = domains.isEmpty() ? null : new ArrayList<>(domains);
		weather.setIsLocation(isLocation);
		return true;
	}

	/**
	 * Builds one forecast day for both the daily list and the 40-day trend. Night wind speed,
	 * pressure, UV, humidity, air quality ranges and lunar date are not read here, so they keep
	 * their defaults.
	 */
	private static ForecastDayList.ForecastDay forecastDay(GarveNia.Message day) {
		ForecastDayList.ForecastDay f = new ForecastDayList.ForecastDay();
		f.mPredictDate = day.getLong("predictDate");
		f.mTemperatureHigh = day.getInt("temperatureHigh");
		f.mTemperatureLow = day.getInt("temperatureLow");
		f.mConditionDay = day.getString("conditionDay");
		f.mConditionNight = day.getString("conditionNight");
		f.mIconDay = day.getInt("iconDay");
		f.mIconNight = day.getInt("iconNight");
		f.mWindDirDay = day.getString("windDirDay");
		f.mWindDirNight = day.getString("windDirNight");
		f.mWindLevelDay = String.valueOf(day.getInt("windLevelDay"));
		f.mWindLevelNight = String.valueOf(day.getInt("windLevelNight"));
		f.mWindSpeedDay = day.getDouble("windSpeedDay");
		f.mSunRise = day.getLong("sunRise");
		f.mSunSet = day.getLong("sunSet");
		f.mAqiValue = day.getInt("aqiValue");
		f.mAqiLevel = day.getInt("aqiLevel");
		f.mAqiDescription = day.getString("aqiDescription");
		f.mLimitTail = day.getString("limitTail");
		return f;
	}

	private static Condition condition(GarveNia.Message in) {
		Condition c = new Condition();
		c.mIcon = in.getInt("icon");
		c.mCondition = in.getString("condition");
		c.mTemperature = in.getInt("temperature");
		c.mRealFeel = in.getInt("realFeel");
		c.mHumidity = in.getInt("humidity");
		c.mPressure = in.getInt("pressure");
		c.mWindDir = in.getString("windDir");
		c.mWindLevel = in.getInt("windLevel");
		// Speed and visibility get -1 when the field is absent, the same unknown marker Condition
		// starts with, so a real 0 stays apart from a missing value.
		c.mWindSpeeds = in.has("windSpeed") ? in.getDouble("windSpeed") : -1;
		c.mUvi = in.getString("uvi");
		c.mVis = in.has("vis") ? in.getInt("vis") : -1;
		c.mSunRise = in.getLong("sunRise");
		c.mSunSet = in.getLong("sunSet");
		c.mTips = in.getString("tips");
		c.mUpdatetime = in.getLong("updatetime");
		c.mComfortId = in.getInt("comfortId");
		return c;
	}
}
