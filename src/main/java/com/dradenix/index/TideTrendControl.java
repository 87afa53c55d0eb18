/*
 * Fills a day's tide card inside an already inflated index view. When weather detail and at least
 * one tide range are present, it shows the tide layout and next-tide text, passes the ranges and
 * baseline to TideTrendView for drawing, and makes the layout open the tide detail screen on tap.
 * The tap handler builds an explicit Intent by class name and reports one or two statistics
 * events, depending on the type given to the constructor.
 */
package com.dradenix.index;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.index.view.TideTrendView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;
import java.util.Calendar;

public class TideTrendControl {
	private Context context = AppDelegate.getAppContext();
	private Weather weather;
	/**
	 * Zero unless the one-argument constructor sets it, so the fishing-index click event fires
	 * only for instances built with TIDE_INDEX.
	 */
	private int indexType;
	/**
	 *  钓鱼指数的潮汐统计
	 */
	public static final int TIDE_INDEX = 1;

	public void createTideTrendView(DailyTideBriefInfo tideData, ForecastDayList.ForecastDay dayData, Weather weatherInfo, View indexView) {
		this.weather = weatherInfo;
		if (weather == null || weather.mDetail == null || tideData == null) {
			return;
		}
		ArrayList<TideRangeData> tideRanges = tideData.tideRanges;
		if (tideRanges == null || tideRanges.isEmpty()) {
			return;
		}
		final long time = dayData.mPredictDate;
		final LinearLayout dailyDetailTideLayout = (LinearLayout) indexView.findViewById(R.id.daily_detail_tide_layout);
		TideTrendView tideTrendView = (TideTrendView) indexView.findViewById(R.id.daily_detail_tide_trend_view);
		TextView nextTideView = (TextView) indexView.findViewById(R.id.daily_detail_next_tide);
		// The first range's date stands for the whole day and is captured now. The listener reads
		// the weather field again each time it runs, so a later call on this instance changes the
		// city and area sent by listeners set earlier.
		final String dayDate = tideData.tideRanges.get(0).dayDate;
		dailyDetailTideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComponentName com = new ComponentName(context, "com.dradenix.mjweather.dailydetail.TideDetailActivity");
				final Intent intent = new Intent();
				intent.setComponent(com);
				intent.putExtra("date", dayDate);
				intent.putExtra("city", weather.mDetail.mCityName);
				intent.putExtra("week", getWeekByInteger(getWeekIndex(time)));
				intent.putExtra("time", time);
				if (weather.isLocation()) {
					intent.putExtra("areaInfo", MJAreaManager.getLocationArea());
				} else {
					intent.putExtra("areaInfo", MJAreaManager.getNonLocArea((int) weather.mDetail.mCityId));
				}
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK, and this Context comes from AppDelegate rather than from
				// the view.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				if (indexType == TIDE_INDEX) {
					EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_INDEX_FISH_TIDE_CK);
				}
				EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_ENTER_CLICK);
			}
		});
		dailyDetailTideLayout.setVisibility(View.VISIBLE);
		nextTideView.setVisibility(View.VISIBLE);
		tideTrendView.setDataToView(tideData.tideRanges, tideData.baseline);
	}

	public TideTrendControl() {
	}

	private int getWeekIndex(long forecastTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(forecastTime);
		// Calendar numbers Sunday 1 through Saturday 7, so subtracting one gives 0 for Sunday to 6
		// for Saturday, the range getWeekByInteger accepts.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public String getWeekByInteger(int weekIndex) {
		String week = "";
		String weekArray[] = context.getResources().getStringArray(R.array.week_array);
		// An index outside 0 to 6 yields an empty string without reading the array.
		if (weekIndex >= 0 && weekIndex < 7) {
			week = weekArray[weekIndex];
		}
		return week;
	}

	/**
	 * @param indexType 如果值为{@link #TIDE_INDEX},则为钓鱼指数统计潮汐趋势的点击事件
	 */
	public TideTrendControl(int indexType) {
		this();
		this.indexType = indexType;
	}
}
