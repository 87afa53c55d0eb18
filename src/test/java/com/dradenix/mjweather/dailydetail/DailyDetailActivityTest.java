package com.dradenix.mjweather.dailydetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;
import server.StubServer;

/** J03 daily detail: one page per forecast day, the day's weather and the sections from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DailyDetailActivityTest {

    private StubServer server;
    private UNIT_SPEED speedBefore;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        speedBefore = SettingCenter.getInstance().getCurrentUnitSpeed();
        SettingCenter.getInstance().setCurrentUnitSpeed(UNIT_SPEED.METER_PER_SECOND);
    }

    @After
    public void tearDown() {
        SettingCenter.getInstance().setCurrentUnitSpeed(speedBefore);
        server.stop();
    }

    private static ForecastDayList.ForecastDay day(long date, int high, double windDay, double windNight) {
        ForecastDayList.ForecastDay d = new ForecastDayList.ForecastDay();
        d.mPredictDate = date;
        d.mTemperatureHigh = high;
        d.mTemperatureLow = 2;
        d.mConditionDay = "Sunny";
        d.mConditionNight = "Cloudy";
        d.mWindDirDay = "N";
        d.mWindDirNight = "N";
        d.mWindSpeedDay = windDay;
        d.mWindSpeedNight = windNight;
        return d;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachDayHasAPageWithItsWeatherAndTheDaysSections() throws Exception {
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "Beijing";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityId = 33;
        weather.mDetail.mCityName = "Beijing";
        long now = System.currentTimeMillis();
        weather.mDetail.mForecastDayList.mForecastDay.add(day(now - 86400000L, 8, 2, 2));
        weather.mDetail.mForecastDayList.mForecastDay.add(day(now, 12, 3, 5));
        weather.mDetail.mForecastDayList.mForecastDay.add(day(now + 86400000L, 9, 2, 2));
        WeatherProvider.getInstance().saveWeather(area, weather);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class)
                .putExtra("city_id", 33).putExtra("forecast_index", 1);
        DailyDetailActivity activity = Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().get();
        ViewGroup pager = activity.findViewById(R.id.daily_detail_viewpager);
        List<String> shown = new ArrayList<>();
        for (int wait = 0; wait < 100 && !shown.contains("Travel, moving house"); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(pager, shown);
        }
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.daily_title_layout)).getChildCount());
        assertTrue(shown.toString(), shown.contains("Travel, moving house"));
        // The chosen day shows its high and its wind from the day's to the night's speed.
        assertTrue(shown.toString(), shown.contains("12/"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("3m/s to 5m/s")));
    }
}
