/*
 * Checks tide loading and display for a city on two forecast days against a local StubServer.
 * TidePresenter asks the server for tides for the given days and hands one DailyTideBriefInfo per
 * day to its callback; TideTrendControl then fills a hand-built row, hiding it for a day without
 * tides and making it visible and clickable otherwise. The click opens TideDetailActivity with the
 * day and city, and that page is built from the same intent to check its tide list.
 */
package com.dradenix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.index.view.TideTrendView;
import com.dradenix.mjweather.dailydetail.TideDetailActivity;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import server.StubServer;

/** Tides: each forecast day gets its own tides from the stand-in, and its tide row opens a page with the day's tides. */
@RunWith(RobolectricTestRunner.class)
public class TideTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Only the predicted date matters to the tide lookup here; every other field keeps its
     * default.
     */
    private static ForecastDayList.ForecastDay day(long millis) {
        ForecastDayList.ForecastDay day = new ForecastDayList.ForecastDay();
        day.mPredictDate = millis;
        return day;
    }

    @Test
    public void forecastDaysTakeTheirOwnTidesAndTheRowOpensTheDay() throws Exception {
        Weather weather = new Weather();
        weather.mDetail.mCityId = 101;
        weather.mDetail.mCityName = "Harbin";
        // The zone is set on the city detail alongside the dates the tides are keyed by.
        weather.mDetail.mTimeZoneId = "UTC";
        List<ForecastDayList.ForecastDay> days = new ArrayList<>();
        days.add(day(1765886400000L)); // 2025-12-16 12:00 UTC: no tides that day
        days.add(day(1797422400000L)); // 2026-12-16 12:00 UTC
        // The callback appends each answer; loadTideFailed does nothing, so a failure leaves this
        // empty and get(0) then throws after the 60-second wait.
        final List<List<DailyTideBriefInfo>> loaded = new ArrayList<>();
        new TidePresenter(new TidePresenter.TideCallBack() {
            @Override
            public void loadTideSuccess(List<DailyTideBriefInfo> list) {
                loaded.add(list);
            }

            @Override
            public void loadTideFailed() {
            }
        }, days).getBriefTide(weather.mDetail);
        for (long end = System.currentTimeMillis() + 60_000; loaded.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<DailyTideBriefInfo> tides = loaded.get(0);
        assertEquals(2, tides.size());
        assertTrue(tides.get(0).tideRanges.isEmpty());
        DailyTideBriefInfo second = tides.get(1);
        assertEquals(4, second.tideRanges.size());
        assertEquals("2026-12-16", second.tideRanges.get(0).dayDate);
        // The second day brings four tide ranges and a baseline of 180 from the server.
        assertEquals(180, second.baseline);

        Application app = RuntimeEnvironment.getApplication();
        // Builds a bare row with the three ids TideTrendControl looks up, starting GONE so the
        // test can see whether it becomes visible.
        LinearLayout row = new LinearLayout(app);
        row.setId(R.id.daily_detail_tide_layout);
        row.setVisibility(View.GONE);
        TideTrendView trend = new TideTrendView(app);
        trend.setId(R.id.daily_detail_tide_trend_view);
        TextView next = new TextView(app);
        next.setId(R.id.daily_detail_next_tide);
        row.addView(trend);
        row.addView(next);

        // The first day has empty tideRanges, so the row stays GONE.
        new TideTrendControl().createTideTrendView(tides.get(0), days.get(0), weather, row);
        assertEquals(View.GONE, row.getVisibility());
        new TideTrendControl().createTideTrendView(second, days.get(1), weather, row);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The row starts the page through the application context, so the started intent is read
        // from the application's shadow, not an activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dradenix.mjweather.dailydetail.TideDetailActivity", opened.getComponent().getClassName());
        assertEquals("2026-12-16", opened.getStringExtra("date"));
        assertEquals("Harbin", opened.getStringExtra("city"));

        // the opened page shows that day's tides
        TideDetailActivity detail = Robolectric.buildActivity(TideDetailActivity.class, opened).setup().get();
        LinearLayout list = detail.findViewById(R.id.tide_list);
        // The detail page fills its list after its own request answers; each tide becomes one
        // TextView of time, kind and height in cm.
        for (long end = System.currentTimeMillis() + 60_000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, list.getChildCount());
        assertEquals("07:00 High tide 310 cm", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("13:00 Low tide 80 cm", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
