/*
 * Shows a two-column today/tomorrow forecast card inflated into this horizontal LinearLayout. The
 * constructors inflate the layout and look up the child views, leaving the card invisible.
 * bindViewData later locates today's entry in the forecast list and fills the temperature range,
 * weather description and air-quality badge for both days, then shows the card. Tapping either
 * column opens DailyDetailActivity with the bound city's id and sends a statistics event.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class TwoDaysForecastView extends LinearLayout implements View.OnClickListener {

	// 温度描述
	private TextView todayTempView;
	private TextView tomorrowTempView;
	private TextView todayDescView;
	private TextView tomorrowDescView;
	private TextView todayLunarView;
	private TextView tomorrowLunarView;
	/**
	 * Air-quality badges; bindAqi sets their text, background, padding, width and visibility on
	 * each bind.
	 */
	private TextView todayAqiView;
	private TextView tomorrowAqiView;
	/**
	 * Set by bindViewData and read on click to pass the city id; before any bind it is null and -1
	 * is sent instead.
	 */
	private AreaInfo areaInfo;
	private Paint linePaint;
	private float alpha;

	public TwoDaysForecastView(Context context) {
		super(context);
		this.initView(context);
	}

	public TwoDaysForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public TwoDaysForecastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	/**
	 * Pixel sizes read in initView; bindDescription uses the large one for one-line descriptions
	 * and the small one for two-line ones.
	 */
	private int textSizeLarge;
	private int textSizeSmall;

	private void initView(Context context) {
		this.setOrientation(HORIZONTAL);
		this.setBaselineAligned(false);

		// Inflated with attachToRoot true, so the returned view is this layout itself; hiding or
		// showing rootView hides or shows the whole card.
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.homepage_weather_item_today_tomorrow, this, true);

		this.findViews(rootView);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(DeviceTool.dp2px(1));
		linePaint.setColor(Color.parseColor("#FFEDEEF3"));
		this.getResources().getDimensionPixelSize(R.dimen.x56);
		textSizeLarge = (int) this.getResources().getDimension(R.dimen.x15);
		textSizeSmall = (int) this.getResources().getDimension(R.dimen.x12);
	}

	/**
	 * Assigned in findViews during construction, so it is set before bindViewData can use it.
	 */
	private View rootView;
	/**
	 * Fills both columns from pojo. Any exception while reading the forecast is logged, and the
	 * columns keep whatever they showed before.
	 */
	public void bindViewData(AreaInfo areaInfo, Detail pojo) {
		this.areaInfo = areaInfo;
		// Shown as soon as a bind starts, even when the forecast list turns out to be empty and no
		// field gets filled.
		rootView.setVisibility(View.VISIBLE);
		List<ForecastDayList.ForecastDay> forecasts = pojo.mForecastDayList.mForecastDay;
		if (forecasts != null && !forecasts.isEmpty()) {
			try {
				TimeZone timeZone = pojo.getTimeZone();
				// Today's position in the list is computed from the city's time zone rather than
				// assumed to be 0.
				int todayIndex = WeatherProvider.getInstance().getTodayIndex(timeZone , forecasts);

				// Both columns are filled only when an entry follows today; with five entries and
				// today at index 4, nothing is updated and the earlier text stays.
				if (todayIndex < forecasts.size() - 1) {
					ForecastDayList.ForecastDay tomorrow = forecasts.get(todayIndex + 1);
					String tomorrowTemps = this.formatTemperature(tomorrow);
					this.tomorrowTempView.setText(tomorrowTemps);
					// Uses one condition when day and night match, and otherwise the day
					// condition, the "to" string and the night condition; a null day condition
					// throws here and is caught below, leaving the rest unbound.
					String tomorrowDesc = tomorrow.mConditionDay.equals(tomorrow.mConditionNight) ? tomorrow.mConditionDay : ( tomorrow.mConditionDay + getContext().getString(R.string.to) + tomorrow.mConditionNight);
					this.bindDescription(tomorrowDesc, tomorrowDescView);
					bindAqi(tomorrow , tomorrowAqiView);

					// Today
					ForecastDayList.ForecastDay today = forecasts.get(todayIndex);
					String todayDesc = today.mConditionDay.equals(today.mConditionNight) ? today.mConditionDay : ( today.mConditionDay + getContext().getString(R.string.to) + today.mConditionNight) ;
					String todayTemps = this.formatTemperature(today);
					this.todayTempView.setText(todayTemps);
					todayLunarView.setText(getContext().getString(R.string.today));
					this.bindDescription(todayDesc, todayDescView);
					bindAqi(today, todayAqiView);

					tomorrowLunarView.setText(getContext().getString(R.string.tomorrow));
				}
			} catch (Exception e) {
				MJLogger.e(TwoDaysForecastView.class.getSimpleName(), e);
			}
		}

	}

	private void styleForecastLayouts(ViewGroup todayForecastLayout,
									  ViewGroup tomorrowForecastLayout) {
	}

	private void findViews(View rootView) {
		// One color list built from 0xff333333 is shared by the date, temperature and description
		// texts of both columns.
		ColorStateList colorList = MJStateColor.statusColor(0xff333333);
		ViewGroup todayForecastLayout = (ViewGroup) rootView
				.findViewById(R.id.weather_today_forecast_layout);
		todayForecastLayout.setOnClickListener(this);
		todayLunarView = (TextView) rootView.findViewById(R.id.weather_today_lunar);
		this.todayLunarView.setTextColor(colorList);
		this.todayAqiView = (TextView) rootView.findViewById(R.id.tv_today_aqi);
		todayTempView = (TextView) rootView.findViewById(R.id.weather_today_temp_interval);
		todayTempView.setTextColor(colorList);
		todayDescView = (TextView) rootView.findViewById(R.id.weather_today_desc);
		todayDescView.setTextColor(colorList);

		ViewGroup tomorrowForecastLayout = (ViewGroup) rootView
				.findViewById(R.id.weather_tomorrow_forecast_layout);
		tomorrowForecastLayout.setOnClickListener(this);
		tomorrowLunarView = (TextView) rootView.findViewById(R.id.weather_tomorrow_lunar);
		this.tomorrowLunarView.setTextColor(colorList);
		this.tomorrowAqiView = (TextView) rootView.findViewById(R.id.tv_tomorrow_aqi);
		tomorrowTempView = (TextView) rootView.findViewById(R.id.weather_tomorrow_temp_interval);
		tomorrowTempView.setTextColor(colorList);
		tomorrowDescView = (TextView) rootView.findViewById(R.id.weather_tomorrow_desc);
		tomorrowDescView.setTextColor(colorList);

		this.styleForecastLayouts(todayForecastLayout, tomorrowForecastLayout);
		// Set to invisible rather than gone, so the card keeps its space in the layout until
		// bindViewData shows it.
		rootView.setVisibility(View.INVISIBLE);
		this.rootView = rootView;

	}

	private void setContentAlpha(float fraction) {
	}

	public void setBGAlpha(float fraction) {
		this.setContentAlpha(1 - fraction);
	}

	public void prepareShare() {
		this.setContentAlpha(0);
	}

	public void shareEnd() {
		this.setContentAlpha(alpha);
	}

	/**
	 * Puts the high temperature first and the low second, joined by a slash, each passed through
	 * UNIT_TEMP.getValueStringByCurrentUnitTemp.
	 */
	private String formatTemperature(ForecastDayList.ForecastDay forecast) {
		return UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureHigh, false)
				+ "/"
				+ UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureLow, true);
	}

	/**
	 * The badge appears when the day has a description or an AQI range. A range whose ends differ
	 * shows the two brief descriptions as "min-max" on a padded, wrap-content badge coloured from
	 * both levels. Otherwise a single brief description sits on a fixed-width badge coloured from
	 * its one level. If the brief text comes out empty, the badge is hidden again.
	 */
	private void bindAqi(ForecastDayList.ForecastDay item, TextView aqiView) {
		String aqi = "";
		boolean aqiShow = false;

			if (!TextUtils.isEmpty(item.mAqiDescription) || item.hasAqiRange()) {
				aqiShow = true;
				aqiView.setVisibility(VISIBLE);
			} else {
				aqiView.setVisibility(View.GONE);
			}

		if (aqiShow) {
			Drawable drawable;
			boolean hasAqiRange = false;
			if (item.hasAqiRange() && !item.isAqiRangeSame()) {
				hasAqiRange = true;
				aqi = AqiValueProvider.getAQIBrifDescriptionFromDescription(getContext(), item.mMinAqiDescription)
						+ "-"
						+ AqiValueProvider.getAQIBrifDescriptionFromDescription(getContext(), item.mMaxAqiDescription);
			} else {
				aqi = AqiValueProvider.getAQIBrifDescriptionFromDescription(getContext(), item.mAqiDescription);
			}
			aqiView.setText(aqi);
			float radius = DeviceTool.getDeminVal(R.dimen.x58);
			if (hasAqiRange) {
				int padding = (int)DeviceTool.getDeminVal(R.dimen.x5);
				aqiView.setPadding(padding ,0 ,padding, 0);
				aqiView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,DeviceTool.getDeminVal(R.dimen.moji_text_size_11));
				drawable = AqiValueProvider.getAQIRangeDrawable(getContext(), item.mMinAqiLevel, item.mMaxAqiLevel,radius);
				// Both branches set padding, text size and width, because a later bind of the
				// other kind would otherwise inherit the previous badge's layout.
				ViewGroup.LayoutParams params = aqiView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				aqiView.setLayoutParams(params);
			} else {
				aqiView.setPadding(0, 0, 0, 0);
				drawable = AqiValueProvider.getAQIRangeDrawable(getContext(), item.mAqiLevel, item.mAqiLevel,radius);
				aqiView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,DeviceTool.getDeminVal(R.dimen.moji_text_size_11));
				ViewGroup.LayoutParams params = aqiView.getLayoutParams();
				params.width = (int)DeviceTool.getDeminVal(R.dimen.x39);
				aqiView.setLayoutParams(params);
			}
			MJStateDrawable aqibg =new MJStateDrawable(drawable) ;
			aqiView.setBackground(aqibg);

			if (TextUtils.isEmpty(aqiView.getText())) {
				aqiView.setVisibility(GONE);
			}
		}
	}

	/**
	 * Descriptions under 7 characters stay on one line at the large size. Longer ones are cut to
	 * 11 characters plus an ellipsis when they exceed 12, then split at ceil(length / 2) into two
	 * lines at the small size. For example, 9 characters split 5 + 4, and 15 become 12 that split
	 * 6 + 6.
	 */
	private void bindDescription(String desc, TextView descView) {
		TextPaint text = new TextPaint();
		text.setTextSize(this.textSizeLarge);
		if (desc.length() < 7) {
			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeLarge);

			descView.setText(desc);
			int padding = this.getResources().getDimensionPixelSize(R.dimen.x10);
		} else {
			if (desc.length() > 12) {
				desc = desc.substring(0, 11) + "…";
			}
			int center = (int) Math.ceil(desc.length() / 2.0);
			String first = desc.substring(0, center);
			String last = desc.substring(center);
			desc = first + "\n" + last;
			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeSmall);
			descView.setText(desc);
			int paddings = this.getResources().getDimensionPixelSize(R.dimen.x2);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		// Nothing happens while Util.canClick() returns false.
		if (!Util.canClick()){
			return;
		}
		int i = v.getId();
		// The tapped column's extra is 1 and the other's is 0, so a tap on today sends today=1 and
		// tomorrow=0.
		if (i == R.id.weather_today_forecast_layout) {
			this.openDailyDetail(1, 0);
			EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_TODAY_CLICK);
		} else if (i == R.id.weather_tomorrow_forecast_layout) {
			this.openDailyDetail(0, 1);
			EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_TOMORROW_CLICK);
		}
	}

	private void openDailyDetail(int todayIndex, int tomorrowIndex) {
		Intent intent = new Intent(getContext(), DailyDetailActivity.class);
		intent.putExtra("today", todayIndex);
		intent.putExtra("tomorrow", tomorrowIndex);
		if (areaInfo != null) {
			intent.putExtra("city_id", areaInfo.cityId);
		} else {
			intent.putExtra("city_id", -1);
		}
		this.getContext().startActivity(intent);
	}
}
