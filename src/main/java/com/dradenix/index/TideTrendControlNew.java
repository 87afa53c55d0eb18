/*
 * Fills a day's tide card inside an already inflated index view. Once weather detail and at least
 * one tide range are present, it rounds the card's corners, shows the tide layout and next-tide
 * text, passes the ranges and baseline to TideTrendViewNew for drawing, and makes the layout open
 * the tide detail screen on tap. The tap handler reads the weather field at click time and builds
 * an explicit Intent by class name, carrying date, city, weekday, time and area. It then reports
 * one or two statistics events, depending on the constructor's type.
 */
package com.dradenix.index;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.index.view.TideTrendViewNew;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.util.ArrayList;
import java.util.Calendar;

public class TideTrendControlNew {
	private Context context = AppDelegate.getAppContext();
	private Weather weather;
	/**
	 * Zero unless set by the one-argument constructor, so the fishing-index event fires only for
	 * instances built with TIDE_INDEX.
	 */
	private int indexType;
	/**
	 * 钓鱼指数的潮汐统计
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
		final LinearLayout dailyDetailTideLayout = indexView.findViewById(R.id.daily_detail_tide_layout);
		// ViewOutlineProvider and outline clipping exist only from API 21, so older devices keep
		// square corners.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dailyDetailTideLayout.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					// Width and height are read each time the outline is requested, so the rounded
					// rectangle matches the layout's size at that moment rather than at setup. The
					// corner radius is 8 dp converted to pixels.
					outline.setRoundRect(new Rect(0, 0, dailyDetailTideLayout.getWidth(), dailyDetailTideLayout.getHeight()), DeviceTool.dp2px(8));
				}
			});
			// Clipping to the outline cuts off children drawn into the corners as well as the
			// background.
			dailyDetailTideLayout.setClipToOutline(true);
		}
		TideTrendViewNew tideTrendView = indexView.findViewById(R.id.daily_detail_tide_trend_view);
		TextView nextTideView = indexView.findViewById(R.id.daily_detail_next_tide);
		// The first range's date stands for the whole day.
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
				// Starting an activity from a Context that is not an Activity requires this flag,
				// and this Context comes from AppDelegate, not from the view.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				if (indexType == TIDE_INDEX) {
					EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_INDEX_FISH_TIDE_CK);
				}
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_TIDE_CK);
			}
		});
		dailyDetailTideLayout.setVisibility(View.VISIBLE);
		nextTideView.setVisibility(View.VISIBLE);
		tideTrendView.setDataToView(tideData.tideRanges, tideData.baseline);
	}

	public TideTrendControlNew() {
	}

	private int getWeekIndex(long forecastTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(forecastTime);
		// Calendar numbers Sunday 1 to Saturday 7, so this returns 0 for Sunday through 6 for
		// Saturday.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public String getWeekByInteger(int weekIndex) {
		String week = "";
		String weekArray[] = context.getResources().getStringArray(R.array.week_array);
		// Any index outside 0 to 6 gives an empty string.
		if (weekIndex >= 0 && weekIndex < 7) {
			week = weekArray[weekIndex];
		}
		return week;
	}

	/**
	 * @param indexType 如果值为 {@link #TIDE_INDEX}, 则为钓鱼指数统计潮汐趋势的点击事件
	 */
	public TideTrendControlNew(int indexType) {
		this();
		this.indexType = indexType;
	}
}
