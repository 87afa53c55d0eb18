/*
 * Covers the sunglow home page and the DateUtils rules that choose which glow it shows.
 * areaWithSun saves a weather record with one forecast day whose sunrise and sunset sit a given
 * number of hours from now. The page test makes that area current, turns both message switches
 * off, builds the page, then in order waits for the stub's forecast and city rank, accepts the
 * message dialog, checks the map overlay and follows the photo button through to the label editor.
 * The second test calls DateUtils directly on areas with shifted sun times.
 */
package com.dradenix.sunglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.newliveview.camera.activity.EditLableActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.sunglow.utils.DateUtils;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.ImageSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The sunglow home page shows the forecast, the map overlay and the city rank of the current area; with
 * messages off it offers them, and turns them on where the settings read them.
 */
@RunWith(RobolectricTestRunner.class)
public class SunglowMainTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** An area whose today has the given sunrise and sunset, hours from now. */
    private static AreaInfo areaWithSun(double sunRiseHours, double sunSetHours) {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Qingdao";
        Weather weather = new Weather();
        weather.mDetail.lat = 36.07;
        weather.mDetail.lon = 120.38;
        ForecastDayList.ForecastDay today = new ForecastDayList.ForecastDay();
        long now = System.currentTimeMillis();
        today.mPredictDate = now;
        today.mSunRise = now + (long) (sunRiseHours * HOUR);
        today.mSunSet = now + (long) (sunSetHours * HOUR);
        // The single forecast day, dated now, stands as today for the area.
        weather.mDetail.mForecastDayList.mForecastDay.add(today);
        WeatherProvider.getInstance().saveWeather(area, weather);
        return area;
    }

    @Test
    public void thePageShowsTheForecastTheOverlayAndTheCityRank() throws Exception {
        AreaInfo area = areaWithSun(-3, 3);
        // The area is added first and then made current, so the page loads this city.
        MJAreaManager.addArea(area);
        MJAreaManager.setCurrentArea(area);
        // Both message switches are turned off here, and both are read back as on after the
        // dialog's positive button is clicked.
        SettingNotificationPrefer.getInstance().setNotificationStat(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, false);
        new DefaultPrefer().setBoolean(new MessagePushKey(), false);
        Mapbox.getInstance(RuntimeEnvironment.getApplication(), "token");
        SunglowMainActivity activity = Robolectric.buildActivity(SunglowMainActivity.class).setup().get();

        TextView probability = activity.findViewById(R.id.tvSunglowProbability);
        // The probability arrives asynchronously from the stub, so the test waits on it before
        // reading the other fields.
        waitFor(() -> "65%".equals(probability.getText().toString()));
        assertEquals("40%", ((TextView) activity.findViewById(R.id.tvSunglowQuality)).getText().toString());
        assertEquals("今日晚霞预报", ((TextView) activity.findViewById(R.id.tvSunglowTitle)).getText().toString());
        ViewGroup ranks = activity.findViewById(R.id.llContributionList);
        waitFor(() -> ranks.getChildCount() == 2);
        // Child 1 joins the rank and city name with two spaces.
        assertEquals("2  Yantai", ((TextView) ranks.getChildAt(1)).getText().toString());

        // The latest dialog is the message offer; clicking its positive button turns messages on
        // and dismisses it.
        ShadowDialog.getLatestDialog().findViewById(R.id.notify_positive).performClick();
        assertTrue(SettingNotificationPrefer.getInstance().getNewMessageStat());
        assertTrue(new DefaultPrefer().getBoolean(new MessagePushKey(), false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The idle delivers the getMapAsync callback that fills map[0].
        shadowOf(Looper.getMainLooper()).idle();
        ImageSource overlay = (ImageSource) map[0].getStyle().getSource("animated_image_source");
        assertNotNull(overlay);
        assertEquals("https://sunglow.api.weather-app.example/glow/evening.png", overlay.getUri().toString());

        // A photo taken from the page goes to the label editor with the page's activity.
        activity.findViewById(R.id.mTakePhotoView).performClick();
        // The photo button starts an activity for a result; returning RESULT_OK with an empty list
        // under "result_extra_data" makes the page open the label editor.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_extra_data", new ArrayList<>()));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditLableActivity.class.getName(), editor.getComponent().getClassName());
        // The default of 0 makes a missing extra fail rather than pass.
        assertEquals(3007L, editor.getLongExtra("extra_data_activity_id", 0));
    }

    @Test
    public void theGlowShownFollowsTodaysSunriseAndSunset() {
        // Between sunrise and sunset (each 30 min later) the evening glow is forecast.
        AreaInfo area = areaWithSun(-3, 3);
        // Sunrise was 3 h ago and sunset is 3 h away, so now falls inside the evening window and
        // the type is 2.
        assertEquals(2, DateUtils.getSunglowShowType(area));
        assertEquals("今日晚霞预报", DateUtils.getSunglowShowTime("Qingdao", area)[0]);
        // The second element puts the city name in front of the fixed title.
        assertEquals("Qingdao朝霞晚霞预报", DateUtils.getSunglowShowTime("Qingdao", area)[1]);
        // Within 30 min after sunrise it is still this morning's glow.
        area = areaWithSun(-0.25, 10);
        // Sunrise was 15 min ago, still inside its 30 min, so the type stays 1.
        assertEquals(1, DateUtils.getSunglowShowType(area));
        assertEquals("今日朝霞预报", DateUtils.getSunglowShowTime("Qingdao", area)[0]);
        // Past sunset and its 30 min, tomorrow morning's glow.
        area = areaWithSun(-12, -1);
        // Sunset was 1 h ago, past its 30 min, so the type is 1 again but the title names
        // tomorrow.
        assertEquals(1, DateUtils.getSunglowShowType(area));
        assertEquals("明日朝霞预报", DateUtils.getSunglowShowTime("Qingdao", area)[0]);
    }
}
