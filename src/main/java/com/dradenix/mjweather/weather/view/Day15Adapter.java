/*
 * Recycler adapter that renders one row per forecast day. Each row shows an MM/dd date with a
 * today, yesterday, tomorrow or weekday label, a high/low temperature in the user's unit, a
 * condition text and a weather icon. setWeatherDate must run before rows bind. It moves the
 * formatter and calendar to the city's time zone, builds the three relative-day strings from the
 * current clock and stores sunrise and sunset. The day-or-night choice for icons is made on the
 * first bind after each setWeatherDate and reused for every row.
 */
package com.dradenix.mjweather.weather.view;

import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.recyclerview.RecyclerHolder;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.Utils;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Day15Adapter extends RecyclerAdapter<ForecastDayList.ForecastDay, Day15Adapter.Day15Holder> {
    private final Resources resources;
    /**
     * MM/dd in the device locale; setWeatherDate switches it to the city's zone, so every date
     * string and comparison uses that zone.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Single instance reused for every weekday lookup; its zone follows the city's.
     */
    private Calendar calendar;
    private String[] weekNames;
    private TimeZone timeZone;

    private long sunRiseTime, sunSetTime;
    /**
     * isDaytime caches Utils.isDay for all rows; setWeatherDate clears dayNightResolved so the
     * next bind recomputes it.
     */
    private boolean isDaytime, dayNightResolved;
    /**
     * MM/dd strings for the days around now; dayLabel compares each row's formatted date against
     * them, and they stay null until setWeatherDate runs.
     */
    private String yesterdayStr, todayStr, tomorrowStr;

    public Day15Adapter(List<ForecastDayList.ForecastDay> data) {
        super(data);
        resources = AppDelegate.getAppContext().getResources();
        dateFormat = new SimpleDateFormat("MM/dd", resources.getConfiguration().locale);
        calendar = Calendar.getInstance();
        weekNames = resources.getStringArray(R.array.week_array);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_day15;
    }

    private String formatTempRange(ForecastDayList.ForecastDay day) {
        // convert temp value to current units
        String high = UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureHigh, false);
        String low = UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow, true);

        // The forecast_temp format receives the high value first, then the low.
        return resources.getString(R.string.forecast_temp, high, low);
    }

    public String getWeekOfDate(long forecastTime) {
        calendar.setTimeInMillis(forecastTime);

        int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives an index 0..6
        // into week_array; for example, Wednesday is 4, which gives index 3.
        int dayOfWeek = dayForWeek - 1;
        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }
        return weekNames[dayOfWeek];
    }

    @Override
    protected Day15Holder getViewHolder(View itemView, int viewType) {
        return new Day15Holder(itemView, this);
    }

    @Override
    protected void onBindData(Day15Holder holder, int realPosition, final ForecastDayList.ForecastDay data) {
        holder.dateView.setText(formatDate(dateFormat, data.mPredictDate) + " " + dayLabel(data.mPredictDate));
        holder.tempView.setText(formatTempRange(data));
        // A single condition is shown when day and night match; otherwise the day condition, the
        // "to" string and the night condition are joined.
        String desc = data.mConditionDay.equals(data.mConditionNight)
                ? data.mConditionDay : data.mConditionDay + resources.getString(R.string.to) + data.mConditionNight;
        holder.descView.setText(desc);
        if (!dayNightResolved) {
            isDaytime = Utils.isDay(timeZone, sunRiseTime, sunSetTime);
            dayNightResolved = true;
        }
        // Every row uses its day icon code, drawn as the day or night variant according to the
        // current time at the city, not the row's date.
        holder.iconView.setImageResource(getIconResource(data.mIconDay, isDaytime));
    }

    public void setWeatherDate(List<ForecastDayList.ForecastDay> dayList, TimeZone timeZone, long sunRise, long sunSet) {
        // The zone must be set before the relative-day strings below are formatted, or they would
        // use the device zone and fail to match row dates.
        dateFormat.setTimeZone(timeZone);
        dayNightResolved = false;
        this.timeZone = timeZone;
        this.sunRiseTime = sunRise;
        this.sunSetTime = sunSet;

        calendar.setTimeZone(timeZone);
        // All three labels come from this one clock reading and stay fixed until the next call.
        final long curTime = System.currentTimeMillis();

        // The labels are offset by exactly 24 hours; for example, noon on 03/10 gives 03/09 and
        // 03/11.
        yesterdayStr = dateFormat.format(new Date(curTime - DateUtils.DAY_IN_MILLIS));
        tomorrowStr = dateFormat.format(new Date(curTime + DateUtils.DAY_IN_MILLIS));
        todayStr = dateFormat.format(new Date(curTime));

        // setData comes last, so rows bound after it see the new zone, sun times and labels.
        setData(dayList);
    }

    /**
     * Get day label from time. If time is yesterday/tomorrow/today, return corresponding text, else return week day
     * in the adapter's time zone
     */
    private String dayLabel(long forecastTime) {
        // Formatted MM/dd strings are compared instead of timestamps, so any instant within the
        // same calendar day in the city's zone matches.
        String dateStr = formatDate(dateFormat, forecastTime);
        if (todayStr.equals(dateStr)) {
            return resources.getString(R.string.today);
        } else if (yesterdayStr.equals(dateStr)) {
            return resources.getString(R.string.yesterday);
        } else if (tomorrowStr.equals(dateStr)) {
            return resources.getString(R.string.tomorrow);
        }
        return getWeekOfDate(forecastTime);
    }

    /**
     * format a time using the specified DateFormat
     */
    private String formatDate(DateFormat dateFormat, long time) {
        return dateFormat.format(time);
    }

    private int getIconResource(int iconType, boolean isDay) {
        // Builds a WeatherDrawable on each call and returns its day or night resource id.
        return new WeatherDrawable(iconType).getWeatherDrawable(isDay);
    }

    /**
     * Looks up the four row views once for each inflated item_day15 layout.
     */
    class Day15Holder extends RecyclerHolder {
        public TextView tempView, dateView, descView;
        public ImageView iconView;

        public Day15Holder(View itemView, RecyclerAdapter adapter) {
            super(itemView, adapter);
            tempView = (TextView) itemView.findViewById(R.id.temp);
            dateView = (TextView) itemView.findViewById(R.id.date);
            descView = (TextView) itemView.findViewById(R.id.desc);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
