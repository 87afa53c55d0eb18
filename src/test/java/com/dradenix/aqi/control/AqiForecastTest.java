/*
 * Checks the AQI forecast card without a server: the day strip, the hourly chart, the hourly list
 * builder, and hiding the card. Hourly beans are built by the hour helper at whole-hour times from
 * START, so gaps can be placed exactly one HOUR apart. Day beans are dated from the current time.
 * The tests check that the control pads its output to six days of 24 points and that a gap becomes
 * a point with value -1.
 */
package com.dradenix.aqi.control;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.aqi.ForecastDataEntity;
import com.dradenix.aqi.widget.ITrendData;
import com.dradenix.http.weather.entity.AqiDetailEntity.ResultBean.TrendForecastBean;
import com.dradenix.http.weather.entity.AqiDetailEntity.ResultBean.TrendHourBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plain Application is used, so the controls run without the app's own start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AqiForecastTest {
    private static final long HOUR = 3600 * 1000L;
    /**
     * Integer division and multiplication cut the time down to a whole hour: 1_700_000_000_000 /
     * 3_600_000 = 472222, and times HOUR gives 1_699_999_200_000.
     */
    private static final long START = 1_700_000_000_000L / HOUR * HOUR;

    /** The forecast card shows the day strip and an hourly chart of six days. */
    @Test
    public void forecastShowsDaysAndHourlyChart() {
        AQIForecastViewControl control = new AQIForecastViewControl(RuntimeEnvironment.getApplication());
        List<TrendForecastBean> days = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TrendForecastBean day = new TrendForecastBean();
            day.time = System.currentTimeMillis() + i * 24 * HOUR;
            day.level = "Good";
            day.colour_level = 2;
            days.add(day);
        }
        // Only three days and one hour are given, yet the strip holds six children and the chart
        // holds 144 points, so both are padded.
        control.fillData(new ForecastDataEntity(days, Arrays.asList(hour(START, 40))));
        assertEquals(View.VISIBLE, control.getView().getVisibility());
        ViewGroup strip = (ViewGroup) ((ViewGroup) control.getView()).getChildAt(0);
        assertEquals(6, strip.getChildCount());
        assertEquals(6 * 24, control.getGraphDataList().size());
    }

    /** A missing hour becomes an empty point, and the list is padded to six days. */
    @Test
    public void hourlyTrendFillsGaps() {
        AQIForecastViewControl control = new AQIForecastViewControl(RuntimeEnvironment.getApplication());
        // The hour at START + HOUR is missing. Its point keeps that timestamp and has value -1,
        // and padding still brings the list to 6 * 24 points.
        List<ITrendData> list = control.buildHourlyTrend(
                new ArrayList<>(Arrays.asList(hour(START, 50), hour(START + 2 * HOUR, 80))), START);
        assertEquals(50, list.get(0).value());
        assertEquals(-1, list.get(1).value());
        assertEquals(START + HOUR, list.get(1).timestamp());
        assertEquals(80, list.get(2).value());
        assertEquals(6 * 24, list.size());
    }

    /** Two forecast days or fewer hide the whole card. */
    @Test
    public void twoDaysHideTheCard() {
        AQIForecastViewControl control = new AQIForecastViewControl(RuntimeEnvironment.getApplication());
        // Two days with a null hourly list make the whole card GONE.
        control.fillData(new ForecastDataEntity(Arrays.asList(new TrendForecastBean(), new TrendForecastBean()), null));
        assertEquals(View.GONE, control.getView().getVisibility());
    }

    private static TrendHourBean hour(long time, int value) {
        TrendHourBean bean = new TrendHourBean();
        bean.time = time;
        bean.value = value;
        bean.level = "Good";
        bean.colour_level = 2;
        return bean;
    }
}
