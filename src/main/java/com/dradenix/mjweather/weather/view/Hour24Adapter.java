/*
 * Binds a list of hourly forecast entries into item views showing hour, temperature, weather icon,
 * wind speed, a wind direction arrow and an air-quality label. setWeatherData supplies the list
 * together with a time zone and a start/end time pair that onBindData later relies on. The zone
 * formats the hour label and, together with the pair, decides which variant of the weather icon is
 * drawn. Each holder looks up its child views once, and binding skips any that are missing.
 * Direction text is matched against string resource values read through the application context.
 */
package com.dradenix.mjweather.weather.view;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.recyclerview.RecyclerHolder;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.ForecastHourList.ForecastHour;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Hour24Adapter extends RecyclerAdapter<ForecastHour, Hour24Adapter.Hour24Holder> {
    /**
     * Application resources, used to match wind direction text against string resources.
     */
    private final Resources resources = AppDelegate.getAppContext().getResources();
    /**
     * These three fields are set only by setWeatherData; until then timeZone is null and both
     * bounds are 0.
     */
    private TimeZone timeZone;
    private long startMillis;
    private long endMillis;

    public Hour24Adapter(List<ForecastHour> datas) {
        super(datas);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_hou24;
    }

    /**
     * Callers use this rather than setData alone, so the hour labels and icon choice use the
     * matching zone and time bounds.
     */
    public void setWeatherData(ForecastHourList forecastHourList, TimeZone timeZone, long startMillis, long endMillis) {
        // A null list returns early, leaving the previous data, zone and bounds in place.
        if (forecastHourList == null) {
            return;
        }
        setData(forecastHourList.mForecastHour);
        this.timeZone = timeZone;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    protected Hour24Holder getViewHolder(View v, int viewType) {
        return new Hour24Holder(v, this);
    }

    @Override
    protected void onBindData(Hour24Holder holder, int realPosition, ForecastHour item) {
        if (holder == null || item == null) {
            return;
        }
        // Each child is null-checked because findViewById returns null when the item layout lacks
        // that id.
        if (holder.timeView != null) {
            holder.timeView.setText(formatTime(item.mPredictTime));
        }
        if (holder.temperatureView != null) {
            // The temperature is converted to the user's current unit before the degree sign is
            // appended.
            holder.temperatureView.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(item.mTemperature, false) + "°");
        }
        if (holder.iconView != null) {
            holder.iconView.setImageResource(getWeatherIconRes(item.mIcon, item.mPredictTime));
        }

        if (holder.windView != null) {
            // Divides by 3.6 to turn a km/h value into m/s for the unit helper, e.g. 18 becomes 5
            // m/s, then formats it in the current speed unit.
            holder.windView.setText(UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(item.mWindSpeed / 3.6f, true));
        }

        if (holder.aqiView != null) {
            bindAqiText(item, holder.aqiView);
        }

        if (holder.windIconView != null) {
            bindWindDirection(holder.windIconView, item.mWindDir);
        }
    }

    /**
     * Chooses the arrow drawable from the direction text; for ordinary directions the angle comes
     * from windRotationDegree.
     */
    private void bindWindDirection(ImageView windIconView, String direction) {
        if (windIconView == null) {
            return;
        }
        // Calm and variable winds show a plain icon with rotation reset to 0; rotating winds show
        // their own icon, also unrotated.
        if (resources.getString(R.string.trend_wind_breeze).equals(direction)
                || resources.getString(R.string.trend_wind_nofixd).equals(direction)) {
            windIconView.setBackgroundDrawable(new MJStateDrawable(R.drawable.main_wind_no, 0));
            windIconView.setRotation(0);
        } else if (resources.getString(R.string.trend_wind_rotate).equals(direction)) {
            windIconView.setBackgroundDrawable(new MJStateDrawable(R.drawable.main_wind_rotate, 0));
            windIconView.setRotation(0);
        } else {
            windIconView.setBackgroundDrawable(new MJStateDrawable(R.drawable.main_wind_direction, 0));
            // Every branch sets the rotation, so a recycled view never keeps its earlier one.
            windIconView.setRotation(windRotationDegree(direction));
        }
    }

    private void bindAqiText(ForecastHour item, TextView aqiView) {
        String text = item.mAqiDesc;
        // A null or empty description hides the label with GONE, which also removes its space in
        // the row.
        if (text == null || text.length() == 0) {
            aqiView.setVisibility(View.GONE);
        } else {
            aqiView.setVisibility(View.VISIBLE);
            // A description containing this substring is shown with it removed; one exact
            // description is replaced by a shorter label; any other is shown as-is.
            if (item.mAqiDesc.contains("污染")) {
                aqiView.setText(item.mAqiDesc.replace("污染", ""));
            } else if (item.mAqiDesc.equals("非常不良")) {
                aqiView.setText("很差");
            } else {
                aqiView.setText(item.mAqiDesc);

            }
            // The background drawable follows the numeric AQI level, not the description text.
            aqiView.setBackgroundDrawable(Utils.getDrawable(AqiValueProvider.getAQIDrawable(item.mAqiLevel)));
        }
    }

    // Shows the hour only; minutes are always "00"
    private String formatTime(long time) {
        Calendar c = Calendar.getInstance(timeZone);
        c.setTimeInMillis(time);
        // Example: a time that reads 14:37 in timeZone gives "14:00".
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), 0);
    }

    private int getWeatherIconRes(int icon, long time) {
        // Codes 915 and 916 bypass WeatherDrawable and map straight to the sunrise and sunset
        // drawables; other codes get a variant chosen by isInTimeRange.
        if (icon == 915) {
            return R.drawable.sunrise;
        } else if (icon == 916) {
            return R.drawable.sunset;
        } else {
            return new WeatherDrawable(icon).getWeatherDrawable(isInTimeRange(time));
        }
    }

    // Compares only the time of day by moving all three dates onto the same day
    private boolean isInTimeRange(long time) {
        Calendar calendarNow = Calendar.getInstance(timeZone);
        calendarNow.setTimeZone(timeZone);
        calendarNow.setTimeInMillis(time);
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeZone(timeZone);
        calendarStart.setTimeInMillis(startMillis);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeZone(timeZone);
        calendarEnd.setTimeInMillis(endMillis);
        // Day of year and year are overwritten so that only the hour, minute, second and
        // millisecond remain to compare.
        calendarNow.set(Calendar.DAY_OF_YEAR, 0);
        calendarNow.set(Calendar.YEAR, 2016);
        calendarStart.set(Calendar.DAY_OF_YEAR, 0);
        calendarStart.set(Calendar.YEAR, 2016);
        calendarEnd.set(Calendar.DAY_OF_YEAR, 0);
        calendarEnd.set(Calendar.YEAR, 2016);
        // Both ends are exclusive: with start 06:00 and end 18:00, 12:00 is inside, while 06:00
        // and 18:00 count as outside.
        return calendarNow.after(calendarStart) && calendarNow.before(calendarEnd);
    }

    /**
     * Holds child views looked up once per item view, so binding avoids repeated findViewById
     * calls.
     */
    class Hour24Holder extends RecyclerHolder {
        public TextView temperatureView;
        public TextView timeView;
        public ImageView iconView;
        public TextView windView;
        private final ImageView windIconView;
        private final TextView aqiView;

        public Hour24Holder(View itemView, RecyclerAdapter adapter) {
            super(itemView, adapter);
            this.temperatureView = itemView.findViewById(R.id.temp);
            this.timeView = itemView.findViewById(R.id.time);
            this.iconView = itemView.findViewById(R.id.icon);
            this.windIconView = itemView.findViewById(R.id.wind_icon);
            this.windView = itemView.findViewById(R.id.wind);
            this.aqiView = itemView.findViewById(R.id.aqi);
        }
    }

    /**
     * Maps the eight direction strings to rotations in 45-degree steps, from trend_wind_1 at 0 up
     * to trend_wind_8 at 315; an empty or unmatched direction gives 0.
     */
    public int windRotationDegree(String direction) {
        int windRotate = 0;
        if (TextUtils.isEmpty(direction)) {
            return windRotate;
        }
        if (direction.equals(resources.getString(R.string.trend_wind_1))) {
            windRotate = 0;
        } else if (direction.equals(resources.getString(R.string.trend_wind_2))) {
            windRotate = 45;
        } else if (direction.equals(resources.getString(R.string.trend_wind_3))) {
            windRotate = 90;
        } else if (direction.equals(resources.getString(R.string.trend_wind_4))) {
            windRotate = 135;
        } else if (direction.equals(resources.getString(R.string.trend_wind_5))) {
            windRotate = 180;
        } else if (direction.equals(resources.getString(R.string.trend_wind_6))) {
            windRotate = 225;
        } else if (direction.equals(resources.getString(R.string.trend_wind_7))) {
            windRotate = 270;
        } else if (direction.equals(resources.getString(R.string.trend_wind_8))) {
            windRotate = 315;
        }
        return windRotate;
    }
}
