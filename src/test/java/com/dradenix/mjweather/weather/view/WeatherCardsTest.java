package com.dradenix.mjweather.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.weatherprovider.data.ForecastDayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** J02: cards of a city's weather page. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCardsTest {

    private static ForecastDayList.ForecastDay day(long time, String dayText, String nightText) {
        ForecastDayList.ForecastDay d = new ForecastDayList.ForecastDay();
        d.mPredictDate = time;
        d.mConditionDay = dayText;
        d.mConditionNight = nightText;
        d.mTemperatureHigh = 4;
        d.mTemperatureLow = -7;
        return d;
    }

    @Test
    public void fifteenDaysNameTheDaysAroundToday() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        List<ForecastDayList.ForecastDay> days = new ArrayList<>();
        days.add(day(now - DateUtils.DAY_IN_MILLIS, "Sunny", "Sunny"));
        days.add(day(now, "Sunny", "Cloudy"));
        days.add(day(now + DateUtils.DAY_IN_MILLIS, "Rain", "Rain"));
        Day15Adapter adapter = new Day15Adapter(new ArrayList<>());
        adapter.setWeatherDate(days, TimeZone.getDefault(), now - DateUtils.HOUR_IN_MILLIS, now + DateUtils.HOUR_IN_MILLIS);
        assertEquals(3, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        String[] labels = {"Yesterday", "Today", "Tomorrow"};
        String[] texts = {"Sunny", "Sunny to Cloudy", "Rain"};
        for (int i = 0; i < 3; i++) {
            Day15Adapter.Day15Holder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            assertTrue(holder.dateView.getText().toString().endsWith(" " + labels[i]));
            assertEquals(texts[i], holder.descView.getText().toString());
        }
    }

    @Test
    public void closedAdSlotHidesAndTellsTheListItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherMiddleAdViewControl control = new WeatherMiddleAdViewControl(activity);
        View view = control.createView();
        WeatherAdCard card = new WeatherAdCard();
        card.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
        Map<AdCommonInterface.AdPosition, FeedAdView> ready = new HashMap<>();
        ready.put(card.adPosition, new FeedAdView(activity));
        control.setViewPosition(4);
        control.onBindViewData(ready, card, new AreaInfo());
        final int[] closed = {-1};
        control.setOnAdCloseListener(position -> closed[0] = position);

        control.setViewVisibility(null, true);
        assertEquals(View.VISIBLE, view.getVisibility());
        control.setViewVisibility(MojiAdGoneType.GONE_WITH_NORMAL, false);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(-1, closed[0]);
        control.setViewVisibility(MojiAdGoneType.GONE_WITH_CLICK_CLOSE, false);
        assertEquals(4, closed[0]);
    }
}
