/*
 * Fills the top weather summary of the daily detail page from one ForecastDay. getDetailWeather
 * sets the weather icon and the high/low temperatures, and shows minus signs in separate views. It
 * also shows a merged day/night condition, builds a row of wind and air-quality info items, and
 * fills a grid of sunrise/sunset, pressure, UV and humidity through a WeatherDataViewAdapter. The
 * info items are measured first. If they fit the screen they are all inflated into infoLayout; if
 * not, the first goes into its own text view and the rest are inflated. The timeZone given to
 * getDetailWeather is stored in a field, and formatTime uses it so sunrise and sunset are shown in
 * that zone.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.common.view.ObservableScrollView;
import com.dradenix.mjuiview.weatherdataview.WeatherDataView;
import com.dradenix.mjuiview.weatherdataview.adapter.WeatherDataViewAdapter;
import com.dradenix.mjweather.dailydetail.utils.Utils;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import moji.com.mjweather.R;

import org.jetbrains.annotations.NotNull;

public class DetailWeatherControl {
    /**
     * Set at the start of every getDetailWeather call and read by formatTime, so formatTime
     * depends on getDetailWeather having run first.
     */
    private TimeZone timeZone;
    /**
     * Rebuilt on each formatTime call from the current timeZone field.
     */
    private java.text.DateFormat dateFormat;

    /**
     * Returns "low<to>high" only when both values are non-empty and different; otherwise it
     * returns the single non-empty value, preferring low, or "" when both are empty. For example,
     * "Sunny","Cloudy" gives "Sunny<to>Cloudy", "Rain","Rain" gives "Rain", and null,"Rain" gives
     * "Rain".
     */
    private String mergeRange(String strLow, String strHigh) {
        String range = "";
        if (TextUtils.isEmpty(strLow) || TextUtils.isEmpty(strHigh) || TextUtils.equals(strLow, strHigh)) {
            if (TextUtils.isEmpty(strLow)) {
                if (!TextUtils.isEmpty(strHigh)) {
                    range = strHigh;
                }
            } else {
                range = strLow;
            }
        } else {
            range = strLow + AppDelegate.getAppContext().getString(R.string.to) + strHigh;
        }
        return range;
    }

    /**
     * parent must contain every looked-up id. Info views are appended to infoLayout without
     * removing earlier ones, so calling this twice on the same parent adds the rows again.
     */
    public void getDetailWeather(ForecastDayList.ForecastDay forecastDay, ObservableScrollView parent, TimeZone timeZone, Context context) {
        this.timeZone = timeZone;
        View temperatureDayLayout = parent.findViewById(R.id.view_temp_day);
        TextView temperatureDayView = (TextView) parent.findViewById(R.id.daily_detail_temp_day);
        View temperatureNightLayout = parent.findViewById(R.id.view_temp_night);
        TextView temperatureNightView = (TextView) parent.findViewById(R.id.daily_detail_temp_night);
        TextView detailWeatherView = (TextView) parent.findViewById(R.id.tv_detail_weather_small);
        TextView tvLimit = (TextView) parent.findViewById(R.id.tvInfo1);
        LinearLayout infoLayout = (LinearLayout) parent.findViewById(R.id.infoLayout);
        WeatherDataView weatherDataView = (WeatherDataView) parent.findViewById(R.id.view_weather_data);
        ImageView weatherIcon = (ImageView) parent.findViewById(R.id.daily_detail_pic);

        WeatherDrawable weatherDrawable = new WeatherDrawable(forecastDay.mIconDay);
        weatherIcon.setImageResource(weatherDrawable.getWeatherDrawable(true));

        String tempLow = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, false);
        String tempHigh = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, false);

        // The minus sign is shown by a separate layout, and the first character of the text is
        // dropped. For example, "-5" is shown as "5/" with the day minus view visible, while "12"
        // is shown as "12/" with it hidden.
        if (tempHigh.contains("-")) {
            temperatureDayView.setText(tempHigh.substring(1) + "/");
            temperatureDayLayout.setVisibility(View.VISIBLE);
        } else {
            temperatureDayView.setText(tempHigh + "/");
            temperatureDayLayout.setVisibility(View.GONE);
        }

        // Same handling for the low temperature, with the degree string appended in place of the
        // slash.
        if (tempLow.contains("-")) {
            temperatureNightView.setText(tempLow.substring(1) + AppDelegate.getAppContext().getString(R.string.degree));
            temperatureNightLayout.setVisibility(View.VISIBLE);
        } else {
            temperatureNightView.setText(tempLow + AppDelegate.getAppContext().getString(R.string.degree));
            temperatureNightLayout.setVisibility(View.GONE);
        }

        String mConditionDayStr = forecastDay.mConditionDay;
        String mConditionNightStr = forecastDay.mConditionNight;
        String condition = mergeRange(mConditionDayStr, mConditionNightStr);
        detailWeatherView.setText(condition);

        String windSpeedDay = UNIT_SPEED.getWindDescriptionNoSymbol(forecastDay.mWindLevelDay, forecastDay.mWindSpeedDay);
        String windSpeedNight = UNIT_SPEED.getWindDescriptionNoSymbol(forecastDay.mWindLevelNight, forecastDay.mWindSpeedNight);
        String windSpeed = "";
        // The wind speed range is merged like mergeRange, but when both values are present and
        // equal, the day value is used. For example, "3","5" becomes "3<to>5".
        if (!TextUtils.isEmpty(windSpeedDay) && !TextUtils.isEmpty(windSpeedNight) && !windSpeedDay.equals(windSpeedNight) && windSpeedDay != windSpeedNight) {
            windSpeed = windSpeedDay + AppDelegate.getAppContext().getString(R.string.to) + windSpeedNight;
        } else if (!TextUtils.isEmpty(windSpeedDay)) {
            windSpeed = windSpeedDay;
        } else if (!TextUtils.isEmpty(windSpeedNight)) {
            windSpeed = windSpeedNight;
        } else {
            windSpeed = "";
        }
        String mWindDirection = forecastDay.mWindDirDesc;
        if (TextUtils.isEmpty(windSpeed)) {
            windSpeed = "";
        } else {
            // Only a single numeric value of zero or less becomes the breeze text, and it also
            // forces the generic direction text. A range such as "3<to>5" is not a number, so it
            // goes to the unit-symbol branch.
            if (Utils.isNumber(windSpeed) && Double.parseDouble(windSpeed) <= 0) {
                //当风力小于等于0时显示微风和风向
                windSpeed = AppDelegate.getAppContext().getString(R.string.breeze);
                mWindDirection = AppDelegate.getAppContext().getString(R.string.wind_direction);
            } else {
                // The unit symbol is appended at the end and, for a range, also put before the
                // "to" string, so "3<to>5" becomes "3<sym><to>5<sym>".
                windSpeed += UNIT_SPEED.getCurrentUnitSpeedSymbol();
                if (windSpeed.contains(AppDelegate.getAppContext().getString(R.string.to))) {
                    windSpeed = windSpeed.replace(AppDelegate.getAppContext().getString(R.string.to), UNIT_SPEED.getCurrentUnitSpeedSymbol() + AppDelegate.getAppContext().getString(R.string.to));
                }
            }
        }

        // The direction falls back to the day/night fields only when mWindDirDesc was empty and
        // the breeze branch did not fill it.
        if (TextUtils.isEmpty(mWindDirection)) {
            if (!TextUtils.isEmpty(forecastDay.mWindDirDay) && !TextUtils.isEmpty(forecastDay.mWindDirNight) && !forecastDay.mWindDirDay.equals(forecastDay.mWindDirNight)) {
                // Different day and night directions are joined with the share_to string; equal or
                // single values are used as they are, and the generic direction text is used when
                // both are empty.
                mWindDirection = forecastDay.mWindDirDay + AppDelegate.getAppContext().getString(R.string.share_to) + forecastDay.mWindDirNight;
            } else if (!TextUtils.isEmpty(forecastDay.mWindDirDay)) {
                mWindDirection = forecastDay.mWindDirDay;
            } else if (!TextUtils.isEmpty(forecastDay.mWindDirNight)) {
                mWindDirection = forecastDay.mWindDirNight;
            } else {
                mWindDirection = AppDelegate.getAppContext().getString(R.string.wind_direction);
            }
        }

        // Any negative numeric day or night speed removes the wind item entirely, even after the
        // breeze text was set. A zero speed therefore shows breeze, but a negative one shows
        // nothing.
        if ((!TextUtils.isEmpty(windSpeedDay) && Utils.isNumber(windSpeedDay) && Double.parseDouble(windSpeedDay) < 0) || (!TextUtils.isEmpty(windSpeedNight) && Utils.isNumber(windSpeedNight) && Double.parseDouble(windSpeedNight) < 0)) {
            windSpeed = null;
        }
        List<String> infoList = new ArrayList<>();
        if (!TextUtils.isEmpty(windSpeed)) {
            String direction = mWindDirection + "：" + windSpeed;
            infoList.add(direction);
        }
        String pm25Desc = "";
        // Air quality shows a min-max range of brief descriptions when both exist and differ, with
        // a region suffix except on low-end devices. Otherwise it shows the AQI value plus its
        // brief description, but only when the value is above 0.
        if (!TextUtils.isEmpty(forecastDay.mMinAqiBriefDescription) && !TextUtils.isEmpty(forecastDay.mMaxAqiBriefDescription) && !forecastDay.mMinAqiBriefDescription.equals(forecastDay.mMaxAqiBriefDescription)) {
            pm25Desc = forecastDay.mMinAqiBriefDescription + "-" + forecastDay.mMaxAqiBriefDescription;
            if (!DeviceTool.isLowEndDevice()) {
                pm25Desc += AppDelegate.getAppContext().getString(R.string.region);
            }
        } else if (!TextUtils.isEmpty(forecastDay.mAqiBriefDescription) && forecastDay.mAqiValue > 0) {
            pm25Desc = forecastDay.mAqiValue + " " + AqiValueProvider.getAQIBrifDescriptionFromDescription(
                    AppDelegate.getAppContext(), forecastDay.mAqiBriefDescription);
        }
        if (!TextUtils.isEmpty(pm25Desc)) {
            pm25Desc = AppDelegate.getAppContext().getString(R.string.air_quality) + "：" + pm25Desc;
            infoList.add(pm25Desc);
        }

        TextPaint textPaint = tvLimit.getPaint();
        // The total counts each item's text width plus 21dp for the gap after it, with no gap
        // after the last item. For example, items of 100px and 150px at density 3 (21dp = 63px)
        // total 313px.
        int textWidthTotal = 0;
        for (int i = 0; i < infoList.size(); i++) {
            if (i == infoList.size() - 1) {
                //最后一条信息不加分割线
                textWidthTotal += textPaint.measureText(infoList.get(i));
            } else {
                textWidthTotal += (textPaint.measureText(infoList.get(i)) + DeviceTool.dp2px(21));
            }
        }
        // If the total exceeds the screen width minus 80dp, the first item goes into tvLimit and
        // the rest into infoLayout. An empty list totals 0, so get(0) is reached only with at
        // least one item while that width is positive.
        if (textWidthTotal > DeviceTool.getScreenWidth() - DeviceTool.dp2px(80)) {
            tvLimit.setVisibility(View.VISIBLE);
            tvLimit.setText(infoList.get(0));
            for (int i = 1; i < infoList.size(); i++) {
                View infoView = LayoutInflater.from(context).inflate(R.layout.view_daily_top_weather_info, null);
                TextView tvInfo = infoView.findViewById(R.id.tvInfo);
                View infoSplitLine = infoView.findViewById(R.id.infoSplitLine);
                tvInfo.setText(infoList.get(i));
                // A split line is shown after every item except the last, in both layouts.
                if (i != infoList.size() - 1) {
                    //最后一条信息不加分割线
                    infoSplitLine.setVisibility(View.VISIBLE);
                } else {
                    infoSplitLine.setVisibility(View.GONE);
                }
                infoLayout.addView(infoView);
            }
        } else {
            tvLimit.setVisibility(View.GONE);
            for (int i = 0; i < infoList.size(); i++) {
                View infoView = LayoutInflater.from(context).inflate(R.layout.view_daily_top_weather_info, null);
                TextView tvInfo = infoView.findViewById(R.id.tvInfo);
                View infoSplitLine = infoView.findViewById(R.id.infoSplitLine);
                tvInfo.setText(infoList.get(i));
                if (i != infoList.size() - 1) {
                    //最后一条信息不加分割线
                    infoSplitLine.setVisibility(View.VISIBLE);
                } else {
                    infoSplitLine.setVisibility(View.GONE);
                }
                infoLayout.addView(infoView);
            }
        }


        // Three parallel lists are filled in the same order, so a row index points to the same
        // entry in each. An entry is added only when its source value is positive or non-empty.
        final List<String> names = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        final List<Integer> icons = new ArrayList<>();
        if (forecastDay.mSunRise > 0 && forecastDay.mSunSet > 0) {
            names.add(AppDelegate.getAppContext().getString(R.string.daily_detail_sunrise_sunset));
            values.add(formatTime(forecastDay.mSunRise) + "/" + formatTime(forecastDay.mSunSet));
            icons.add(R.drawable.icon_weather_3);
        }
        if (forecastDay.pressure > 0) {
            names.add(AppDelegate.getAppContext().getString(R.string.air_pressure));
            values.add(UNIT_PRESSURE.getValueStringByCurrentUnitPressure(forecastDay.pressure, true));
            icons.add(R.drawable.icon_weather_2);
        }
        if (!TextUtils.isEmpty(forecastDay.uvi)) {
            names.add(AppDelegate.getAppContext().getString(R.string.ultraviolet_rays));
            values.add(forecastDay.uvi);
            icons.add(R.drawable.icon_weather_4);
        }
        if (forecastDay.humidity > 0) {
            names.add(AppDelegate.getAppContext().getString(R.string.humidity));
            values.add(forecastDay.humidity + "%");
            icons.add(R.drawable.icon_weather_1);
        }

        // The adapter ignores column and uses row as the index into the lists. Its size is the
        // number of names, every icon type is 2, and clicks do nothing.
        weatherDataView.setAdapter(new WeatherDataViewAdapter() {
            @Override
            public void onItemClick(int row, int column) {

            }

            @NotNull
            @Override
            public String getValue(int row, int column) {
                return values.get(row);
            }

            @NotNull
            @Override
            public String getName(int row, int column) {
                return names.get(row);
            }

            @Override
            public int getIconRes(int row, int column) {
                return icons.get(row);
            }

            @Override
            public int getSize() {
                return names.size();
            }

            @Override
            public int getIconType(int row, int column) {
                return 2;
            }
        });

        // Log output only; it does not affect any view.
        MJLogger.i("aotuman:", mergeRange(forecastDay.mWindDirDesc + forecastDay.mWindLevelDay, forecastDay.mWindDirNight + forecastDay.mWindLevelNight)
                + "---" + forecastDay.mWindDirDesc + "==" + forecastDay.mWindLevelDesc);
    }

    /**
     * Formats epoch milliseconds as HH:mm in the stored timeZone using the default locale. For
     * example, 3600000 in UTC gives "01:00".
     */
    private String formatTime(long millis) {
        dateFormat = new java.text.SimpleDateFormat("HH:mm", Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(millis);
        return dateFormat.format(now.getTime());
    }
}
