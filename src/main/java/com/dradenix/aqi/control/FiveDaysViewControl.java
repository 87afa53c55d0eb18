/*
 * Renders a row of daily AQI forecast cells from a list of trend beans, always building six cells
 * and leaving blank ones when fewer beans are given. Each cell shows a day label (yesterday,
 * today, tomorrow or a weekday name), an MM/dd date in the current area's time zone, and an AQI
 * level badge. Clicking a filled cell selects it, notifies the OnItemSelect listener and logs a
 * statistics event, except for the first click handled after construction. Binding records which
 * cell is today, so callers can later select it through performClickOnToday.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.aqi.DrawableUtils;
import com.dradenix.aqi.R;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FiveDaysViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.TrendForecastBean>> {
    private LinearLayout container;
    private List<AqiDetailEntity.ResultBean.TrendForecastBean> forecastBeans;
    /**
     * Index of the highlighted cell, or -1 for none; each bind resets it, because the old views
     * have been removed.
     */
    private int selectedIndex = -1;
    private OnItemSelect itemSelectListener;
    /**
     * Suppresses only the first click's statistics event; it becomes false once and is never set
     * back.
     */
    private boolean ignoreFirstClick = true;
    /**
     * Cell whose weekday matches today's, or -1 when no bean falls on it.
     */
    private int todayIndex = -1;
    /**
     * These three weekday names come from the device clock when the control is built. Cells are
     * matched on the weekday name alone, not on the full date.
     */
    String todayWeek = getWeekDayName(System.currentTimeMillis());
    String yesterdayWeek = getWeekDayName(System.currentTimeMillis() - 24 * 3600 * 1000L);
    String tomorrowWeek = getWeekDayName(System.currentTimeMillis() + 24 * 3600 * 1000L);

    public FiveDaysViewControl(Context context) {
        super(context);
    }

    /**
     * Returns the first bean's time field, or 0 when nothing has been bound.
     */
    public long getLastDayZeroClock() {
        if (forecastBeans != null && forecastBeans.size() > 0) {
            return forecastBeans.get(0).time;
        }
        return 0;
    }

    /**
     * Collects each cell's day label in order, skipping cells whose label equals the
     * data_null_info string; container must already be set by onCreatedView.
     */
    public List<String> getListDays() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView textView = (TextView) container.getChildAt(i).findViewById(R.id.tv_aqi_forecast_week);
            if (!textView.getText().toString().equals(getString(R.string.data_null_info))) {
                result.add(textView.getText().toString());
            }
        }
        return result;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.ll_container_forecast_days;
    }

    @Override
    protected void onCreatedView(View rootView) {
        container = (LinearLayout) rootView.findViewById(R.id.ll_container);
    }

    /**
     * The previous cell is deselected before the new index is checked. An out-of-range index, or a
     * cell labelled with data_null_info, therefore leaves no cell highlighted while selectedIndex
     * keeps its old value.
     */
    public void selectItem(int index) {
        if (selectedIndex >= 0) {
            container.getChildAt(selectedIndex).setSelected(false);
        }
        View newSelect = container.getChildAt(index);
        if (newSelect == null) {
            return;
        }
        TextView textView = (TextView) newSelect.findViewById(R.id.tv_aqi_forecast_week);
        if (textView != null && textView.getText().toString().equals(getString(R.string.data_null_info))) {
            return;
        }
        newSelect.setSelected(true);
        selectedIndex = index;
    }

    public void setOnItemSelectListener(OnItemSelect listener) {
        itemSelectListener = listener;
    }

    @Override
    public void onBindViewData(List<AqiDetailEntity.ResultBean.TrendForecastBean> data) {
        // Null data keeps the cells from the previous bind unchanged.
        if (data == null) {
            return;
        }
        forecastBeans = data;
        container.removeAllViews();
        // Cleared here so that createDayView can record the new today cell during the loop.
        todayIndex = -1;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        int size = data.size();
        // Always six cells. Beans past the sixth are not shown, and with 4 beans cells 4 and 5 get
        // a null bean and render blank.
        for (int i = 0; i < 6; i++) {
            AqiDetailEntity.ResultBean.TrendForecastBean bean;
            if (i < size) {
                bean = data.get(i);
            } else {
                bean = null;
            }
            final int position = i;

            // Final copies, so that each anonymous listener keeps its own position and bean.
            final AqiDetailEntity.ResultBean.TrendForecastBean clickedBean = bean;

            View dateView = createDayView(bean, i);
            container.addView(dateView, params);

            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank cells ignore clicks.
                    if (clickedBean == null) {
                        return;
                    }
                    // Clicking the already selected cell skips reselection, but it still notifies
                    // the listener and logs the event.
                    if (selectedIndex != position) {
                        selectItem(position);
                    }
                    if (itemSelectListener != null) {
                        itemSelectListener.onSelect(position, clickedBean);
                    }
                    if (ignoreFirstClick) {
                        ignoreFirstClick = false;
                        return;
                    }
                    // The event label is 1-based: the third cell logs "3".
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_FORECAST_CLICK, (position + 1) + "");
                }
            });
        }
        selectedIndex = -1;
    }

    /**
     * Does nothing when no bound bean fell on today. Otherwise it goes through the cell's click
     * listener, so it selects and notifies like a real tap, and it uses up the ignored first click
     * if none has happened yet.
     */
    void performClickOnToday() {
        if (todayIndex >= 0) {
            container.getChildAt(todayIndex).performClick();
        }

    }

    private View createDayView(AqiDetailEntity.ResultBean.TrendForecastBean bean, int dayIndex) {
        View dateView = getInflater().inflate(R.layout.item_aqi_forecast_five_days, null);
        TextView week = (TextView) dateView.findViewById(R.id.tv_aqi_forecast_week);
        TextView date = (TextView) dateView.findViewById(R.id.tv_aqi_forecast_date);
        TextView aqiDes = (TextView) dateView.findViewById(R.id.tv_aqi_forecast_content);
        int radius = DeviceTool.dp2px(4);
        int lrPadding = DeviceTool.dp2px(16);
        int height = DeviceTool.dp2px(30);
        // Blank cell: empty texts and a fully transparent rounded background with 4 dp radius, 16
        // dp side padding and 30 dp height, so the row keeps its spacing.
        if (bean == null) {
            week.setText("");
            aqiDes.setText("");
            date.setText("");
            aqiDes.setBackgroundDrawable(DrawableUtils.getRoundDrawable(radius, lrPadding, height, Color.parseColor("#00000000")));
            return dateView;
        }
        int min = bean.minAqiLevel;
        int max = bean.maxAqiLevel;
        // A range badge needs both levels positive and different and both descriptions non-empty;
        // for example, min 2 and max 4 give "desc-desc" at 8 dp. Otherwise, for example with min
        // equal to max, a single-level badge at 10 dp is shown if colour_level is positive and
        // level is non-empty, and the badge is hidden if not.
        if (min == max || min <= 0 || max <= 0 || TextUtils.isEmpty(bean.minAqiDescription) || TextUtils.isEmpty(bean.maxAqiDescription)) {
            if (bean.colour_level > 0 && !TextUtils.isEmpty(bean.level)) {
                aqiDes.setBackground(DrawableUtils.getAqiLevelBackground(bean.colour_level));
                aqiDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                aqiDes.setText(formatDescription(bean.level));
            } else {
                aqiDes.setVisibility(View.GONE);
            }
        } else {
            aqiDes.setBackground(DrawableUtils.getAqiLevelBackground(bean.minAqiLevel, bean.maxAqiLevel));
            aqiDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            aqiDes.setText(formatDescription(bean.minAqiDescription) + "-" + formatDescription(bean.maxAqiDescription));
        }

        // The date uses the device locale and the current area's time zone when its weather detail
        // is available, and the default time zone otherwise.
        DateFormat formatter = new SimpleDateFormat("MM/dd", Locale.getDefault());
        Weather mWeather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (mWeather != null) {
            Detail mWeatherDetail = mWeather.mDetail;
            if (mWeatherDetail != null) {
                formatter.setTimeZone(mWeatherDetail.getTimeZone());
            }
        }
        String year = formatter.format(bean.time);
        date.setText(year);
        String weekName = getWeekDayName(bean.time);
        // Checks run in the order yesterday, tomorrow, today. A yesterday cell is drawn at 35%
        // opacity.
        if (weekName.equals(yesterdayWeek)) {
            week.setText(R.string.yesterday);
            dateView.setAlpha(0.35f);
        } else if (weekName.equals(tomorrowWeek)) {
            week.setText(R.string.tomorrow);
        } else if (weekName.equals(todayWeek)) {
            week.setText(R.string.today);
            todayIndex = dayIndex;
        } else {
            week.setText(weekName);
        }
        return dateView;
    }

    /**
     * Removes every occurrence of the str_polution text, and maps an exact str_extream_polution
     * match to str_very_bad. The contains check runs first, so a description containing
     * str_polution never reaches the second branch; empty or null input gives an empty string.
     */
    private String formatDescription(String des) {
        if (TextUtils.isEmpty(des)) return "";
        if (des.contains(getString(R.string.str_polution))) {
            return des.replace(getString(R.string.str_polution), "");
        } else if (des.equals(getString(R.string.str_extream_polution))) {
            return getString(R.string.str_very_bad);
        } else {
            return des;
        }
    }

    /**
     * Uses Calendar in the default time zone. DAY_OF_WEEK runs 1 to 7 starting with Sunday, so
     * Monday (2) reads week_array[1], and the array needs at least seven entries.
     */
    private String getWeekDayName(long timeMills) {
        String weekDay;
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMills);
        int intWeek = c.get(Calendar.DAY_OF_WEEK);
        final Resources mResources = AppDelegate.getAppContext().getResources();
        String[] dayNames = mResources.getStringArray(R.array.week_array);
        weekDay = dayNames[intWeek - 1];
        return weekDay;
    }

    public interface OnItemSelect {
        public void onSelect(int index, AqiDetailEntity.ResultBean.TrendForecastBean bean);
    }
}
