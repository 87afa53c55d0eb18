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

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.AppDelegate;
import com.dradenix.warn.R;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The alerts of a city that has some, with their detail, and the page of a city without. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AppDelegate.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void currentCityWithWeather(int id, String name) throws InterruptedException {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        MJAreaManager.addAreaSetCurrent(area);
        waitFor(() -> MJAreaManager.getCurrentArea() != null && MJAreaManager.getCurrentArea().cityId == id);
        assertTrue(new WeatherUpdater(false).updateWeatherSync(area, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());
    }

    @Test
    public void cityWithAlertsShowsEachAlertAndThePicturesNearby() throws Exception {
        currentCityWithWeather(263, "麻城市");
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.warn_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        waitFor(() -> contains(pager, "Heavy rain is expected in the next 6 hours. Keep away from low ground."));
        RecyclerView pictures = activity.findViewById(R.id.rv);
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() >= 2);
        assertTrue(((MJMultipleStatusLayout) activity.findViewById(R.id.status_layout)).isShowContent());
    }

    @Test
    public void cityWithOneAlertShowsItInAPagerSizedToItsText() throws Exception {
        currentCityWithWeather(340, "上海市");
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.warn_viewpager);
        waitFor(() -> contains(pager, "Strong wind from the north this afternoon."));
        View pagerLayout = activity.findViewById(R.id.alert_pager_layout);
        waitFor(() -> pagerLayout.getLayoutParams().height > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.warn_indicator).getVisibility());
    }

    @Test
    public void alertDetailShowsTheAlertItWasGiven() throws Exception {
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
        currentCityWithWeather(33, "北京市");
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        waitFor(() -> contains(status, activity.getString(R.string.all_alert_outdate)));
        assertFalse(status.isShowContent());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.warn_viewpager)).getAdapter().getCount());
    }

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
