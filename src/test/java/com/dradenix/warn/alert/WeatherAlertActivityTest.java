/*
 * Robolectric tests drive WeatherAlertActivity and AlertDetailActivity against a local StubServer,
 * whose address is put in ServerAddress.PROPERTY before each test. Each city test first makes the
 * city current through MJAreaManager and fetches its weather synchronously, so the activity built
 * afterwards has the stored alerts to show. waitFor then pumps the main looper until the views
 * reach the expected state. The paging test swaps in its own HttpServer that holds back the second
 * page of pictures, and it counts picture calls both at that server and in the app's OkHttp
 * dispatcher. contains searches the visible view tree for an exact text.
 */
package com.dradenix.warn.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.NoticedRows;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.AppDelegate;
import com.dradenix.warn.R;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.Dispatcher;

import server.StubServer;

/** The alerts of a city that has some, with their detail, and the page of a city without. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // MJAreaManager state lives for the whole process, so it is reset here.
        // currentCityWithWeather then sets each test's current city afresh.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the system pick a free port. url() gives back the resulting address, and the
        // next line points the app's requests at it.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // App code reads its context through AppDelegate, so it is given the Robolectric
        // application before any activity or update runs.
        AppDelegate.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // The paging test points ServerAddress.PROPERTY at its own server, but the next
        // startServer sets it again, so stopping this server is enough.
        server.stop();
    }

    /**
     * Polls for up to 60 s. Each round idles the main looper so posted callbacks run, then sleeps
     * 20 ms to let network threads progress. The condition is checked once more after the loop, so
     * a timeout fails the test here instead of hanging.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Precondition for the activity tests: the city must be current and its weather already
     * stored, so the update runs synchronously and must report full success.
     */
    private static void currentCityWithWeather(int id, String name) throws InterruptedException {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        MJAreaManager.addAreaSetCurrent(area);
        // The wait idles the main looper until MJAreaManager reports this id, covering a current
        // area that is set through posted work.
        waitFor(() -> MJAreaManager.getCurrentArea() != null && MJAreaManager.getCurrentArea().cityId == id);
        assertTrue(new WeatherUpdater(false).updateWeatherSync(area, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());
    }

    @Test
    public void cityWithAlertsShowsEachAlertAndThePicturesNearby() throws Exception {
        currentCityWithWeather(263, "麻城市");
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.warn_viewpager);
        // Two pages in the pager means the weather record served for city 263 carries two alerts.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        waitFor(() -> contains(pager, "Heavy rain is expected in the next 6 hours. Keep away from low ground."));
        RecyclerView pictures = activity.findViewById(R.id.rv);
        // At least two rows is enough here; the exact row count of a page is checked in the paging
        // test.
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() >= 2);
        assertTrue(((MJMultipleStatusLayout) activity.findViewById(R.id.status_layout)).isShowContent());
    }

    @Test
    public void theNextPageOfPicturesIsAskedForOnceAndAddedBelowTheFirst() throws Exception {
        currentCityWithWeather(263, "麻城市");
        // A server that answers the first page of pictures at once and holds the next page until
        // the list has stopped twice near its end.
        CountDownLatch stoppedTwice = new CountDownLatch(1);
        // Counts only requests for the second page, which the handler tells apart by the cursor in
        // the request body.
        AtomicInteger nextPageCalls = new AtomicInteger();
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handlers run on the executor set below, so a handler blocked on the latch does not stop
        // other requests from being answered.
        gate.createContext("/", exchange -> {
            String answer = null;
            // Only the picture list call is answered. Any other path gets a 404 with no body.
            if (exchange.getRequestURI().getPath().endsWith("/alert_operate_list_v1")) {
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // The first answer hands out pageCursor "p1", so a request body carrying "p1" asks
                // for the page after it.
                boolean next = body.contains("\"p1\"");
                if (next) {
                    nextPageCalls.incrementAndGet();
                    try {
                        // Holding the answer keeps the call running in the app's dispatcher while
                        // the list is scrolled, so any repeated request for the same page would be
                        // seen at the same time.
                        stoppedTwice.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                StringBuilder pictures = new StringBuilder();
                // Writes PAGE_LENGTH pictures with ids counting up from 100 on the first page and
                // from 200 on the next. For example, if PAGE_LENGTH were 3, the ids would be 100,
                // 101, 102 and then 200, 201, 202.
                for (int i = 0; i < WeatherAlertActivity.PAGE_LENGTH; i++) {
                    pictures.append(i == 0 ? "" : ",").append("{\"pictureId\":").append((next ? 200 : 100) + i)
                            .append(",\"width\":600,\"height\":400}");
                }
                answer = "{\"rc\":{\"c\":0,\"p\":\"ok\"},\"activityId\":31,\"pageCursor\":\"" + (next ? "p2" : "p1")
                        + "\",\"list\":[" + pictures + "]}";
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no body is sent, which is what the empty 404
            // answer needs.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        gate.setExecutor(Executors.newCachedThreadPool());
        gate.start();
        // This overrides the address set in startServer, so the activity built below talks only to
        // this server.
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:" + gate.getAddress().getPort());
        try {
            WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class).setup().get();
            RecyclerView pictures = activity.findViewById(R.id.rv);
            PictureAdapter adapter = (PictureAdapter) pictures.getAdapter();
            // The first page gives PAGE_LENGTH pictures; the adapter holds one row beyond them.
            waitFor(() -> adapter.getItemCount() == WeatherAlertActivity.PAGE_LENGTH + 1);
            // Made only after the first page is in, so its count must follow the adapter through
            // the addition of the next page.
            NoticedRows rows = new NoticedRows(adapter);
            // Two short scroll-and-stop rounds near the end of the list. Idling after each lets
            // the list's listeners run, so each stop gets a chance to ask for the next page.
            for (int i = 0; i < 2; i++) {
                pictures.smoothScrollBy(0, 10);
                pictures.stopScroll();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // every next-page call the app made has reached the server before it answers
            waitFor(() -> nextPageCalls.get() > 0 && nextPageCalls.get() == operateCalls());
            // Releases the held handler so the second page is answered.
            stoppedTwice.countDown();
            // No picture call left running or queued in the dispatcher means the second answer has
            // come back to the app.
            waitFor(() -> operateCalls() == 0);
            // Runs the adapter update that the answer posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, nextPageCalls.get());
            // Twice PAGE_LENGTH pictures plus the one extra row. For example, 2 × 3 + 1 = 7 if
            // PAGE_LENGTH were 3.
            assertEquals(2 * WeatherAlertActivity.PAGE_LENGTH + 1, adapter.getItemCount());
            assertEquals(adapter.getItemCount(), rows.count);
        } finally {
            // Repeated here so that a failure before the release above does not leave a handler
            // thread blocked. Counting down a latch already at zero has no effect.
            stoppedTwice.countDown();
            gate.stop(0);
        }
    }

    @Test
    public void cityWithOneAlertShowsItInAPagerSizedToItsText() throws Exception {
        currentCityWithWeather(340, "上海市");
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.warn_viewpager);
        waitFor(() -> contains(pager, "Strong wind from the north this afternoon."));
        View pagerLayout = activity.findViewById(R.id.alert_pager_layout);
        // A height above zero shows the pager layout was given an explicit size after the alert
        // text was laid out.
        waitFor(() -> pagerLayout.getLayoutParams().height > 0);
        // With a single alert, the page indicator is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.warn_indicator).getVisibility());
    }

    @Test
    public void alertDetailShowsTheAlertItWasGiven() throws Exception {
        // The alert is built in the test and passed as the "alert" extra, so this test uses no
        // server answer.
        AlertList.Alert alert = new AlertList.Alert();
        alert.mAlertTypeId = 5;
        alert.mName = "大风蓝色预警";
        alert.mContent = "Strong wind tonight. Secure loose objects outside.";
        alert.mIcon = "5_1";
        alert.mLevel = 1;
        AlertDetailActivity detail = Robolectric.buildActivity(AlertDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlertDetailActivity.class)
                        .putExtra("alert", alert)).setup().get();
        waitFor(() -> contains(detail.getWindow().getDecorView(), "Strong wind tonight. Secure loose objects outside."));
    }

    @Test
    public void cityWithoutAlertsShowsThatAllHaveEnded() throws Exception {
        // The record for city 33 has no alerts. The status layout shows the all-ended text instead
        // of the content, and the pager is given an empty adapter.
        currentCityWithWeather(33, "北京市");
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        waitFor(() -> contains(status, activity.getString(R.string.all_alert_outdate)));
        assertFalse(status.isShowContent());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.warn_viewpager)).getAdapter().getCount());
    }

    /** The picture calls of the app that are on their way or waiting to go. */
    private static long operateCalls() {
        // This is the same OkHttp client the app's requests go through, so its dispatcher sees
        // every picture call the activity makes.
        Dispatcher dispatcher = RequestManagerCenter.getInstance().getClient().dispatcher();
        // Running and queued calls are counted together, so the result is zero only once no
        // picture call is in flight or waiting.
        return Stream.concat(dispatcher.runningCalls().stream(), dispatcher.queuedCalls().stream())
                .filter(call -> call.request().url().encodedPath().endsWith("/alert_operate_list_v1")).count();
    }

    /**
     * Depth-first search. A view that is not VISIBLE is skipped together with all its children,
     * since a hidden parent hides them on screen. contentEquals compares the characters of any
     * CharSequence, so styled text still matches.
     */
    private static boolean contains(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
