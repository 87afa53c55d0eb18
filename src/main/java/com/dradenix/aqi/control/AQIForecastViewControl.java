/*
 * Builds the AQI forecast section from a day strip and, except on low-end devices, an hourly
 * chart, adding both to one container in that order. Binding needs more than two forecast days,
 * otherwise the whole section is hidden. The days then fill the strip with today selected, and any
 * hourly data goes to the chart. Listeners keep the two child controls in step: picking a day
 * scrolls the chart, and chart movement selects the matching day. buildHourlyTrend turns hourly
 * beans into a continuous point per hour.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradenix.aqi.ForecastDataEntity;
import com.dradenix.aqi.R;
import com.dradenix.aqi.entity.TrendHourBean;
import com.dradenix.aqi.widget.ITrendData;
import com.dradenix.aqi.widget.TrendChartView;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AQIForecastViewControl extends MJViewControl<ForecastDataEntity> {

    /**
     * The day control is always created in onCreatedView. The chart control stays null on low-end
     * devices, so every use of it is null-checked.
     */
    private FiveDaysViewControl daysControl;
    private @Nullable
    AqiForecastChartViewControl chartControl;

    /**
     * Six until a forecast is bound, then the size of the last non-empty forecast list.
     */
    private int daysCount = 6;
    /**
     * Starts at -1 so the first chart move always selects a day. It is not updated when the user
     * taps a day directly.
     */
    private int lastSelectedIndex = -1;

    public AQIForecastViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_forecast_layout;
    }

    @Override
    protected void onCreatedView(View rootview) {
        ViewGroup containerLayoutView = rootview.findViewById(R.id.ll_container);
        daysControl = new FiveDaysViewControl(getContext());
        containerLayoutView.addView(daysControl.createView());
        if (!DeviceTool.isLowEndDevice()) {
            chartControl = new AqiForecastChartViewControl(getContext(), this);
            containerLayoutView.addView(chartControl.createView());
        }
        addListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        daysControl.onDestroy();
        if (chartControl != null) {
            chartControl.onDestroy();
        }
    }

    public long getLastDayZeroClock() {
        return daysControl.getLastDayZeroClock();
    }

    public List<String> getForecastDaysList() {
        return daysControl.getListDays();
    }

    public int getForecastDaysCount() {
        return daysCount;
    }

    /**
     * Returns a fresh empty list on low-end devices, where no chart exists.
     */
    public List<ITrendData> getGraphDataList() {
        if (chartControl != null) {
            return chartControl.getGraphDataList();
        }
        return new ArrayList<>();
    }


    private void addListener() {
        // Tapping a day makes the chart jump to the same index, flagged as a scroll driven from
        // outside the chart.
        daysControl.setOnItemSelectListener(new FiveDaysViewControl.OnItemSelect() {
            @Override
            public void onSelect(int position, AqiDetailEntity.ResultBean.TrendForecastBean item) {
                if (chartControl != null) {
                    chartControl.setScrolledByOuterActor(true);
                    chartControl.jumpTo(position);
                }
            }
        });
        if (chartControl != null) {
            // A chart move selects the matching day only when the index changes, so repeated move
            // events within one day do not reselect it.
            chartControl.setMoveListener(new TrendChartView.OnMoveListener() {
                @Override
                public void moveTo(float degreeFrom, int indexTo) {
                    if (indexTo != lastSelectedIndex) {
                        daysControl.selectItem(indexTo);
                        lastSelectedIndex = indexTo;
                    }
                }
            });
        }
    }

    /**
     * A null or empty forecast hides only the strip and leaves daysCount unchanged. Otherwise the
     * strip is filled and today is clicked.
     */
    private void updateDays(List<AqiDetailEntity.ResultBean.TrendForecastBean> trendForecast) {
        if (trendForecast == null) {
            daysControl.hideView();
            return;
        }
        if (trendForecast.isEmpty()) {
            daysControl.hideView();
            return;
        }
        daysCount = trendForecast.size();
        daysControl.fillData(trendForecast);
        daysControl.performClickOnToday();
    }

    /**
     * Does nothing without a chart. Null or empty hourly data hides only the chart, so the day
     * strip stays visible.
     */
    private void updateChart(List<AqiDetailEntity.ResultBean.TrendHourBean> trendHour) {
        if (chartControl == null) {
            return;
        }
        if (trendHour == null) {
            chartControl.hideView();
            return;
        }
        if (trendHour.isEmpty()) {
            chartControl.hideView();
            return;
        }
        chartControl.fillData(trendHour);
    }

    @Override
    public void onBindViewData(ForecastDataEntity data) {
        if (data == null) {
            hideView();
            return;
        }
        List<AqiDetailEntity.ResultBean.TrendForecastBean> trendForecast = data.trend_forecast;
        if (trendForecast == null) {
            hideView();
            return;
        }
        // Three or more days are required, and the whole section hides for two or fewer.
        if (trendForecast.size() <= 2) {
            hideView();
            return;
        }
        updateDays(data.trend_forecast);
        if (chartControl != null) {
            updateChart(data.trend_hour);
        }
    }

    // Builds one point per hour, filling gaps with empty points up to six days after the start hour
    List<ITrendData> buildHourlyTrend(List<AqiDetailEntity.ResultBean.TrendHourBean> trendHour, long fromTime) {
        // Both the start time and each bean's time are rounded down to the whole hour, and the
        // bean's own time field is overwritten with the rounded value.
        List<ITrendData> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fromTime);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long from = calendar.getTimeInMillis();
        if (trendHour != null && !trendHour.isEmpty()) {
            int size = trendHour.size();
            // The end bound is six days, i.e. 144 hours, after the rounded start.
            long to = 6 * 24 * 3600 * 1000L + from;
            for (int i = 0; i < size; i++) {
                AqiDetailEntity.ResultBean.TrendHourBean next = trendHour.get(i);
                Calendar nextCalendar = Calendar.getInstance();
                nextCalendar.setTimeInMillis(next.time);
                nextCalendar.set(Calendar.MINUTE, 0);
                nextCalendar.set(Calendar.SECOND, 0);
                nextCalendar.set(Calendar.MILLISECOND, 0);
                next.time = nextCalendar.getTimeInMillis();
                // With a start of zero, beans are added directly, with no gap filling and no
                // advance of the running hour.
                if (from != 0) {
                    if (from == next.time) {
                        addHourPoint(next, list);
                    } else {
                        // Example: start 08:00 and beans at 08:00 and 10:00 give the 08:00 point,
                        // a placeholder at 09:00 and then the 10:00 point, leaving the running
                        // hour at 11:00.
                        while (from < next.time) {
                            int colour = AqiValueProvider.getIndexColor(0);
                            int columnColor = Utils.getColor(colour);
                            // Placeholders carry value -1, level "-" and the column colour and
                            // bubble drawable for level 0.
                            list.add(new TrendHourBean(from, -1, 0, columnColor, -1, "-", AqiValueProvider.getBubbleDrawbleRes(0)));
                            from += 1 * 3600 * 1000L;
                        }
                        addHourPoint(next, list);
                    }
                    from += 1 * 3600 * 1000L;
                } else {
                    addHourPoint(next, list);
                }
            }
            // If the last bean falls before the bound, placeholders continue hourly from the
            // running hour up to, but not including, the bound.
            if (trendHour.get(size - 1).time < to) {
                while (from < to) {
                    int colour = AqiValueProvider.getIndexColor(0);
                    int columnColor = Utils.getColor(colour);
                    list.add(new TrendHourBean(from, -1, 0, columnColor, -1, "-", AqiValueProvider.getBubbleDrawbleRes(0)));
                    from += 1 * 3600 * 1000L;
                }
            }
        }
        return list;
    }

    /**
     * The bean's value fills two fields of the point, and its colour level picks both the column
     * colour and the bubble drawable.
     */
    private void addHourPoint(AqiDetailEntity.ResultBean.TrendHourBean next, List<ITrendData> list) {
        int value = next.value;
        int colour_level = next.colour_level;
        int colour = AqiValueProvider.getIndexColor(colour_level);
        int columnColor = Utils.getColor(colour);
        list.add(new TrendHourBean(next.time, value, colour_level, columnColor, value, next.level, AqiValueProvider.getBubbleDrawbleRes(colour_level)));
    }
}
