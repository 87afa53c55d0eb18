/*
 * Tests WeatherNewCorrectActivity against local HTTP servers, whose address reaches the app
 * through the ServerAddress system property. setUp resets the area cache, starts StubServer, and
 * saves a located city 101 with sunny weather at 20 degrees and icon 0; the first test reads these
 * back as the old weather and temperature. The three tests cover picking and submitting a
 * correction, opening the page within fifteen minutes of a saved correction, and a delayed server
 * answer that arrives after the page is destroyed. waitFor bridges background network threads and
 * the Robolectric main looper by polling.
 */
package com.dradenix.mjweathercorrect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.newcorrect.NewCorrectTakePhotoFragment;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** A weather correction picked on the page is sent to the server stand-in and kept. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNewCorrectActivityTest {

    /**
     * Each test gets its own instance from setUp, and stopServer stops it again.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        // Setting the property before any page is built sends the app's requests to this server;
        // the last test overwrites it with a server of its own.
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        area.isLocation = true;
        area.timestamp = String.valueOf(System.currentTimeMillis());
        // The area is added and made current before its weather is saved, because the save looks
        // up the location area through MJAreaManager.
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityName = "Harbin";
        weather.mDetail.mCondition.mIcon = 0;
        weather.mDetail.mCondition.mCondition = "Sunny";
        weather.mDetail.mCondition.mTemperature = 20;
        WeatherProvider.getInstance().saveWeather(MJAreaManager.getLocationArea(), weather);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls the condition for up to 60 seconds, idling the main looper and sleeping 20 ms between
     * checks so that callbacks posted from network threads get to run; one last idle before the
     * assertion lets a callback queued after the final check land.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * POSTs a body for city 101 and returns the response text from the "corrections" key onward;
     * if that key is missing, indexOf gives -1 and substring throws
     * StringIndexOutOfBoundsException, which fails the test.
     */
    private String keptCorrections() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/wcr.api.weather-app.example/json/correct/percent").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"params\":{\"city_id\":101}}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.substring(body.indexOf("\"corrections\""));
        }
    }

    @Test
    public void rainNeedsItsKindThenTheCorrectionIsSentAndThePhotoStepFollows() throws Exception {
        WeatherNewCorrectActivity activity = Robolectric.buildActivity(WeatherNewCorrectActivity.class).setup().get();
        // One idle after setup lets posted work finish before any view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = activity.findViewById(R.id.pick_weather_row1);
        View submit = activity.findViewById(R.id.pick_weather_submit);
        ViewGroup details = activity.findViewById(R.id.pick_weather_details);

        row.getChildAt(1).performClick(); // cloudy, which has no finer kinds
        // A kind with no finer choices enables submit at once.
        assertTrue(submit.isEnabled());
        row.getChildAt(2).performClick(); // rain
        // Choosing rain disables submit again and shows the details row, until one of its four
        // finer kinds is chosen.
        assertFalse(submit.isEnabled());
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(4, details.getChildCount());
        details.getChildAt(0).performClick(); // light rain
        assertTrue(submit.isEnabled());
        // Submitting sends the correction on a background request, so the photo fragment appears
        // only later and has to be waited for.
        submit.performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("NewCorrectTakePhotoFragment") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("NewCorrectTakePhotoFragment") instanceof NewCorrectTakePhotoFragment);
        WeatherCorrectModel model = new WeatherCorrectModel(RuntimeEnvironment.getApplication());
        // The saved values follow the pick: old weather id 0 from the icon set in setUp, new id 7
        // after choosing light rain, temperature 20 from setUp, and correction id 7001;
        // isIn15Minute holds because the correction was just saved.
        assertEquals(0, model.getLastCorrectOldWID());
        assertEquals(7, model.getLastCorrectNewWID());
        assertEquals(20, model.getLastCorrectTemp());
        assertEquals(7001, model.getCorrectID());
        assertTrue(model.isIn15Minute());

        // The server is asked what it kept for city 101; either JSON spacing around the colon is
        // accepted, and the body becomes the assertion message if the check fails.
        String kept = keptCorrections();
        assertTrue(kept, kept.contains("\"to_weather_id\":7") || kept.contains("\"to_weather_id\": 7"));
    }

    @Test
    public void withinFifteenMinutesOfACorrectionThePageOpensOnThePhotoStep() {
        WeatherCorrectModel model = new WeatherCorrectModel(RuntimeEnvironment.getApplication());
        // Saving a feedback time of now and a correction id puts the page inside the
        // fifteen-minute window before it is built.
        model.saveFeedBackTime();
        model.saveCorrectID(7001);
        WeatherNewCorrectActivity activity = Robolectric.buildActivity(WeatherNewCorrectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("NewCorrectTakePhotoFragment") != null);
        // On this path the picking rows are never inflated, so the lookup returns null.
        assertEquals(null, activity.findViewById(R.id.pick_weather_row1));
        String tips = ((TextView) activity.findViewById(R.id.tv_tips_warn)).getText().toString();
        // The minutes left are matched as any run of digits, because the exact number depends on
        // the clock.
        assertTrue(tips, tips.matches("You can add a photo in the next \\d+ minutes"));
    }

    @Test
    public void aLotteryAnswerThatComesAfterThePhotoStepIsLeftIsTakenWithoutACrash() throws Exception {
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        // A server that answers the slots with the feedback draw and holds the activity record
        // (one report left today) until the page is gone; anything else it does not know.
        CountDownLatch pageGone = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, and a backlog of 0 means the default backlog
        // is used.
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gate.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The entrance path gets two regions with one entrance each, the record path gets one
            // report left today, and every other path gets no answer.
            String answer = path.endsWith("/json/entrance/get_entrance")
                    ? "{\"rc\":{\"c\":0,\"p\":\"ok\"},\"entrance_region_res_list\":[{\"region_no\":\"w#4\",\"entrance_res_list\":[{\"entrance_id\":41,\"entrance_name\":\"Feedback draw\",\"link_type\":1,\"link_param\":\"https://example.com/draw\"}]},"
                    + "{\"region_no\":\"fb0#3\",\"entrance_res_list\":[{\"entrance_id\":42,\"entrance_name\":\"Draw\",\"link_type\":1,\"link_param\":\"https://example.com/draw\"}]}]}"
                    : path.endsWith("/json/activity/record") ? "{\"rc\":{\"c\":0,\"p\":\"ok\"},\"record\":{\"day_feed_left\":1}}" : null;
            try {
                if (path.endsWith("/json/activity/record")) {
                    // The record request blocks here until the page is destroyed; if the wait is
                    // interrupted, the flag is restored and the answer is still sent.
                    pageGone.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // Unknown paths get 404, and a length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A cached pool gives each exchange its own thread, so the blocked record request does not
        // hold up the entrance requests.
        gate.setExecutor(Executors.newCachedThreadPool());
        gate.start();
        // From here on the app talks to this server instead of the one started in setUp.
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:" + gate.getAddress().getPort());
        try {
            // A located city of its own, whose slots no earlier request has fetched.
            AreaInfo area = new AreaInfo();
            area.cityId = 6301;
            area.cityName = "Lanzhou";
            area.isLocation = true;
            area.timestamp = String.valueOf(System.currentTimeMillis());
            // The city is stored and made current before its weather is saved, so that
            // getLocationArea returns it.
            MJAreaManager.updateAreaInfo(area);
            MJAreaManager.setCurrentArea(area);
            Weather weather = new Weather();
            weather.mDetail.mCityName = "Lanzhou";
            WeatherProvider.getInstance().saveWeather(MJAreaManager.getLocationArea(), weather);
            int[] slotPages = new int[1];
            OperationEventUpdateListener slotsIn = new OperationEventUpdateListener() {
                @Override
                public void onSuccess() {
                    slotPages[0]++;
                }

                @Override
                public void onFailure() {
                }
            };
            // Both pages' slots are requested with one listener that adds one on each success, so
            // a count of two means both lists arrived.
            OperationEventManager.getInstance().requestEventUpdate(area, OperationEventPage.P_WEATHER_MAIN.getPageStr(), slotsIn);
            OperationEventManager.getInstance().requestEventUpdate(area, OperationEventPage.P_WEATHER_FEEDBACK.getPageStr(), slotsIn);
            // Fetched within five minutes, the page takes these slots as they are.
            waitFor(() -> slotPages[0] == 2);
            // A fresh feedback time plus the stored photo flag make the page open
            // NewCorrectHasPhotoFragment, which the next lookup expects.
            new WeatherCorrectModel(RuntimeEnvironment.getApplication()).saveFeedBackTime();
            new DefaultPrefer().setHaveFeedBackPhoto(true);

            ActivityController<WeatherNewCorrectActivity> controller = Robolectric.buildActivity(WeatherNewCorrectActivity.class).setup();
            // The alert view is captured while the page is alive, so it can still be read after
            // destroy.
            TextView alert = controller.get().getSupportFragmentManager().findFragmentByTag("NewCorrectHasPhotoFragment").getView().findViewById(R.id.text1);
            controller.pause().stop().destroy();
            // The record answer is released only after destroy, so it reaches the fragment after
            // its page is gone; the test passes if the alert text then gains the lottery string
            // without a crash.
            pageGone.countDown();
            waitFor(() -> alert.getText().toString().contains(RuntimeEnvironment.getApplication().getString(R.string.has_photo_alert1_activity_lottery)));
        } finally {
            // Counting down again in finally frees a handler thread that is still waiting if the
            // test failed earlier; on a latch already at zero, countDown does nothing.
            pageGone.countDown();
            gate.stop(0);
        }
    }
}
