/*
 * Covers the 40-day forecast: the main page with and without a current city, Days40ViewModel's
 * check that a city yields forty days, the precipitation details list, and that the calendar's
 * label is not clipped. Pages load from a local StubServer for city 101; the area cache is reset
 * before each test because addCurrentCity stores a city through MJAreaManager that would otherwise
 * carry over. Canvas capture and a recursive view walk let tests read drawn label positions and
 * find on-screen labels.
 */
package com.dradenix.mj40dayforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mj40dayforecast.data.ForecastDay;
import com.dradenix.mj40dayforecast.data.ForecastOptimize;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The 40-day forecast page, its details list and the view model's rules. */
@RunWith(RobolectricTestRunner.class)
public class Days40Test {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mainPageShowsTheServersFortyDaysAndTrends() throws Exception {
        // with no current city the page keeps its empty view and loads nothing
        Days40MainActivity none = Robolectric.buildActivity(Days40MainActivity.class).setup().get();
        MJMultipleStatusLayout noneStatus = none.findViewById(R.id.mStatusView);
        // Without a current city the page shows neither loading nor content.
        assertFalse(noneStatus.isShowLoading() || noneStatus.isShowContent());
        addCurrentCity();
        Days40MainActivity activity = Robolectric.buildActivity(Days40MainActivity.class).setup().get();
        // The description comes from the server, so its arrival marks that the page has loaded.
        waitFor(() -> "Some rain mid-month".equals(text(activity, R.id.mDescView)));
        assertEquals("12.16", text(activity, R.id.mStartDateView));
        assertEquals("01.24", text(activity, R.id.mStopDateView));

        // the curve spans the view: its lowest high (0°) is labelled well below its highest (13°)
        View curve = activity.findViewById(R.id.mCurveView);
        Map<String, Float> labels = new HashMap<>();
        // Records the y of each drawn text by label; drawing repeats until both the 0° and 13°
        // labels have been drawn.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.put(text, y);
            }
        };
        waitFor(() -> {
            curve.draw(canvas);
            return labels.containsKey("0°") && labels.containsKey("13°");
        });
        float textHeight = 12 * activity.getResources().getDisplayMetrics().density;
        // Larger y is lower on screen, so the 0° label must sit more than two text heights (12 dp
        // each) below the 13° one.
        assertTrue(labels.get("0°") - labels.get("13°") > 2 * textHeight);
    }

    @Test
    public void fewerThanFortyDaysIsAFailure() throws Exception {
        Days40ViewModel model = new Days40ViewModel(RuntimeEnvironment.getApplication());
        // City 7 returns too few days, so the status turns false; it is null until the request
        // answers.
        model.requestData(7);
        waitFor(() -> model.getMUiStatus().getValue() != null);
        assertFalse(model.getMUiStatus().getValue());

        model.requestData(101);
        waitFor(() -> model.getMLiveData().getValue() != null);
        ForecastOptimize forecast = model.getMLiveData().getValue();
        // City 101 gives the full forty days, with a highest temperature of 13 and the matching
        // description.
        assertEquals(40, forecast.forecastList.size());
        assertEquals(13, forecast.getHighestTem());
        assertEquals("Highs near 13 degrees", forecast.getTemVariationDesc().getDetail2());
    }

    @Test
    public void precipitationDetailsListOnlyRainAndSnowDays() {
        ArrayList<ForecastDay> days = new ArrayList<>();
        // Four days differing only in weather type; just two of these types count as rain or snow
        // and get rows.
        days.add(day(0));
        days.add(day(2));
        days.add(day(4));
        days.add(day(1));
        ActivityController<Days40DetailsActivity> controller = Robolectric.buildActivity(Days40DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Days40DetailsActivity.class)
                        .putExtra(Days40DetailsActivity.KEY_TYPE, Days40DetailsActivity.TYPE_PRECIPITATION)
                        .putParcelableArrayListExtra(Days40DetailsActivity.KEY_FORECAST_DAY_LIST, days)).setup();
        RecyclerView list = controller.get().findViewById(R.id.mListView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(controller.get().isFinishing());

        // Without the day list extra the page finishes itself during setup.
        Days40DetailsActivity empty = Robolectric.buildActivity(Days40DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Days40DetailsActivity.class)
                        .putExtra(Days40DetailsActivity.KEY_TYPE, Days40DetailsActivity.TYPE_PRECIPITATION)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCalendarsRainLabelShowsWholeInItsCell() throws Exception {
        addCurrentCity();
        Days40MainActivity activity = Robolectric.buildActivity(Days40MainActivity.class).setup().get();
        List<TextView> labels = new ArrayList<>();
        waitFor(() -> {
            labels.clear();
            visibleLabels(activity.getWindow().getDecorView(), labels);
            return !labels.isEmpty();
        });
        // Each label on the screen is as tall as its text and its cell cuts none of it.
        Rect shown = new Rect();
        for (TextView label : labels) {
            assertEquals("降水", label.getText().toString());
            // The label must be at least as tall as its text layout plus its top and bottom
            // padding.
            assertTrue(label.getHeight() >= label.getLayout().getHeight() + label.getTotalPaddingTop() + label.getTotalPaddingBottom());
            // A global visible rect as tall as the label means no parent cuts off any of it.
            assertTrue(label.getGlobalVisibleRect(shown) && shown.height() == label.getHeight());
        }
    }

    private static void addCurrentCity() {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        // A current timestamp goes with the city added as current.
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
    }

    /**
     * Walks the whole view tree; a label counts only if shown and with a non-empty visible area on
     * screen.
     */
    private static void visibleLabels(View view, List<TextView> found) {
        if (view.getId() == R.id.tvItemCalenderLabel && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            visibleLabels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * All fields are fixed except the weather type.
     */
    private static ForecastDay day(int weatherType) {
        return new ForecastDay(0, 0, "c", "c", 10, 2, "3", "2", "N", "N", 0, 0, 1797379200000L,
                1, 1, "", 1, 40, "", weatherType);
    }

    /**
     * Fails at once if the view is missing, rather than with a null pointer later.
     */
    private static String text(Days40MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
