/*
 * Robolectric tests for DailyDetailActivity, which shows a city's forecast days as a row of date
 * tabs above a pager of day pages. setUp resets the area cache, sets animator durations to zero
 * and starts a StubServer. It also saves the current speed unit and language, and forces metres
 * per second; tearDown restores the saved settings. Two tests save a hand-built Weather for city
 * 33 through WeatherProvider and open the activity with a forecast_index extra. They poll the
 * texts visible in the pager, collected by texts(). The last test instead updates weather from the
 * server, opens with a today extra, and checks the date tabs.
 */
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
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moji.com.mjweather.R;
import server.StubServer;

/** Daily detail: one page per forecast day, the day's weather and the sections from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DailyDetailActivityTest {

    private StubServer server;
    /**
     * Saved in setUp and written back in tearDown, because the SettingCenter setting persists
     * beyond a single test and one test switches it to Beaufort.
     */
    private UNIT_SPEED speedBefore;
    /**
     * Saved so that tearDown can undo the switch to Chinese made by the forty-day test.
     */
    private ELanguage languageBefore;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        // Calls ValueAnimator's static setDurationScale through reflection with 0, so animators
        // finish at once and do not hold up the polling loops.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        speedBefore = SettingCenter.getInstance().getCurrentUnitSpeed();
        languageBefore = SettingCenter.getInstance().getCurrentLanguage(true);
        // Metres per second is the default for these tests; the first test's wind check for "3m/s
        // to 5m/s" relies on it.
        SettingCenter.getInstance().setCurrentUnitSpeed(UNIT_SPEED.METER_PER_SECOND);
    }

    @After
    public void tearDown() {
        SettingCenter.getInstance().setCurrentUnitSpeed(speedBefore);
        SettingCenter.getInstance().setCurrentLanguage(languageBefore);
        server.stop();
    }

    /**
     * Builds one forecast day with the given date, high and wind speeds. The low is always 2, the
     * conditions are Sunny by day and Cloudy by night, and the wind direction is N. No wind level
     * is set here, so the Beaufort test sets only the day's level itself.
     */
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

    /**
     * Appends the text of every visible TextView under view, depth first. A group that is not
     * VISIBLE is skipped together with its whole subtree, so text inside hidden parents never
     * counts.
     */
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
        // Three days exactly one day (86,400,000 ms) apart, before, at and after now. This is what
        // gives the tabs the names Yesterday, Today and Tomorrow checked below.
        weather.mDetail.mForecastDayList.mForecastDay.add(day(now - 86400000L, 8, 2, 2));
        // Today has a high of 12 and winds of 3 by day and 5 by night; these are the values
        // checked after the activity opens at index 1.
        weather.mDetail.mForecastDayList.mForecastDay.add(day(now, 12, 3, 5));
        weather.mDetail.mForecastDayList.mForecastDay.add(day(now + 86400000L, 9, 2, 2));
        // Saved through the provider before the activity starts, so the activity finds these three
        // days when it opens.
        WeatherProvider.getInstance().saveWeather(area, weather);

        // forecast_index 1 selects the middle of the three days, which is today.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class)
                .putExtra("city_id", 33).putExtra("forecast_index", 1);
        DailyDetailActivity activity = Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().get();
        ViewGroup pager = activity.findViewById(R.id.daily_detail_viewpager);
        List<String> shown = new ArrayList<>();
        // Each pass sleeps, idles the main looper, and then rebuilds the shown list from scratch.
        // Clearing it first keeps texts from earlier passes out of the checks. The loop ends when
        // the section text appears or 60 s pass.
        for (long end = System.currentTimeMillis() + 60_000; !shown.contains("Travel, moving house") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(pager, shown);
        }
        LinearLayout tabs = activity.findViewById(R.id.daily_title_layout);
        // One tab for each of the three saved forecast days.
        assertEquals(3, tabs.getChildCount());
        // Yesterday, today and tomorrow are named so at any hour of the day.
        assertEquals("Yesterday", ((TextView) tabs.getChildAt(0).findViewWithTag("text")).getText().toString());
        assertEquals("Today", ((TextView) tabs.getChildAt(1).findViewWithTag("text")).getText().toString());
        assertEquals("Tomorrow", ((TextView) tabs.getChildAt(2).findViewWithTag("text")).getText().toString());
        assertTrue(shown.toString(), shown.contains("Travel, moving house"));
        // The chosen day shows its high and its wind from the day's to the night's speed.
        assertTrue(shown.toString(), shown.contains("12/"));
        // endsWith lets any text come before the range, which reads from the day's speed to the
        // night's.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("3m/s to 5m/s")));
    }

    @Test
    public void aDayWithoutANightWindLevelShowsTheDaysLevelAlone() throws Exception {
        // Switching to Beaufort makes the wind show as levels; tearDown puts back the unit saved
        // in setUp.
        SettingCenter.getInstance().setCurrentUnitSpeed(UNIT_SPEED.BEAUFORT_SCALE);
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "Beijing";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityId = 33;
        weather.mDetail.mCityName = "Beijing";
        ForecastDayList.ForecastDay today = day(System.currentTimeMillis(), 12, 3, 5);
        // Only the day's level is set; the night's stays unset.
        today.mWindLevelDay = "3";
        weather.mDetail.mForecastDayList.mForecastDay.add(today);
        WeatherProvider.getInstance().saveWeather(area, weather);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class)
                .putExtra("city_id", 33).putExtra("forecast_index", 0);
        DailyDetailActivity activity = Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().get();
        ViewGroup pager = activity.findViewById(R.id.daily_detail_viewpager);
        List<String> shown = new ArrayList<>();
        // Waits until the high of 12 is shown, then checks the wind text that should have appeared
        // with it.
        for (long end = System.currentTimeMillis() + 60_000; !shown.contains("12/") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(pager, shown);
        }
        // The night has no level, so the day's level is shown on its own rather than as a range.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("3lv")));
    }

    @Test
    public void inChineseTheFortyDaysGoOnAfterTheFifteenWithEachDayOnce() throws Exception {
        // Switches the language to Chinese, the language this test's name ties to the forty days
        // continuing after the first fifteen.
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "Beijing";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        // Fetches the weather from the stub server synchronously and requires every part to
        // succeed, so the record is saved before the activity opens.
        assertTrue(new WeatherUpdater(false).updateWeatherSync(area, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class)
                .putExtra("city_id", 33).putExtra("today", 1);
        DailyDetailActivity activity = Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().get();
        LinearLayout tabs = activity.findViewById(R.id.daily_title_layout);
        // The weather record's 16 days, 12/14 to 12/29, then the 40 days' record to 01/25.
        for (long end = System.currentTimeMillis() + 60_000; tabs.getChildCount() <= 16 && System.currentTimeMillis() < end; ) {
            // Polls until there are more than 16 tabs, meaning days beyond the weather record have
            // been appended, or until 60 s pass.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab's date text is found by its "data" tag.
            dates.add(((TextView) tabs.getChildAt(i).findViewWithTag("data")).getText().toString());
        }
        Set<String> once = new HashSet<>(dates);
        // A set of the same size as the list means no date appears twice, so the appended days
        // repeat none of the first 16.
        assertEquals(dates.toString(), dates.size(), once.size());
        // Index 16 is the first tab after the weather record's 16 days, so it must be the day
        // right after the record's last one.
        assertEquals(dates.toString(), "12/30", dates.get(16));
        assertEquals(dates.toString(), "01/25", dates.get(dates.size() - 1));
    }
}
