/*
 * Checks the home-screen widgets end to end in Robolectric. holdWeather puts a current city and
 * its weather into WeatherProvider, update places a widget through the shadow AppWidgetManager and
 * waits for it, and texts walks the resulting view tree for visible text. Other tests send hotspot
 * and change-city intents, and one test swaps MJWidgetManager's private strategy field by
 * reflection to watch the order in which redraws land. MJWidgetManager, MJAreaManager and
 * WeatherProvider keep state for the whole process, so the @Before methods restore the strategy
 * and empty the area cache.
 */
package com.dradenix.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.appwidget.original.ViewUpdateStrategy;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import com.dradenix.requestcore.ServerAddress;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** A home-screen widget's update fills its views from the weather the provider holds. */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The manager lives as long as the process: let it take this app's (default) skin again. */
    @Before
    public void strategyOfTheChosenSkin() {
        MJWidgetManager.getInstance().validStrategy();
    }

    @Before
    public void emptyCityCache() throws Exception {
        AreaCacheReset.reset();
    }

    @Test
    public void widgetUpdateShowsTheCurrentCitysWeather() {
        holdWeather();
        View view = update(CMojiWidget5x2.class);
        List<String> texts = texts(view);
        assertTrue(texts.toString(), texts.contains("Harbin"));
        assertTrue(texts.toString(), texts.contains("Thunderstorm"));
        // 25° is the current temperature. 18°/27° and 16°/24° are the first two forecast days
        // built by holdWeather, with low 18-2i and high 27-3i for i = 0 and i = 1.
        assertTrue(texts.toString(), texts.contains("25°"));
        assertTrue(texts.toString(), texts.contains("18°/27°"));
        assertTrue(texts.toString(), texts.contains("16°/24°"));
        // Placing the widget also records its size as in use.
        assertTrue(MJAppWidgetProvider.getUsingWidgetArr().length > 0);
    }

    @Test
    public void withoutWeatherTheWidgetSaysSo() {
        View view = update(CMojiWidget4x1.class);
        // With the area cache emptied and no holdWeather call, the widget falls back to the
        // network-error text.
        assertTrue(texts(view).contains(app.getString(R.string.widget_network_error)));
    }

    @Test
    public void aTappedHotspotReachesTheProviderOfItsSize() {
        Intent tap = new Intent(app, HotSpotService.class)
                .setAction(app.getPackageName() + ".widget.open_app").putExtra("widgetsize", 52);
        Robolectric.buildService(HotSpotService.class, tap).create().startCommand(0, 1);
        // Reads the first recorded broadcast, so this expects the service's broadcast to be the
        // first one this test sends.
        Intent sent = shadowOf((android.app.Application) app).getBroadcastIntents().get(0);
        assertEquals(CMojiWidget5x2.class.getName(), sent.getComponent().getClassName());
        assertEquals(app.getPackageName() + ".widget.open_app", sent.getAction());
    }

    @Test
    public void theChangeCitySpotMovesToTheNextCityAndWrapsAround() {
        AreaInfo first = city(101, "Harbin");
        AreaInfo second = city(102, "Dalian");
        MJAreaManager.addArea(first);
        // After this line Dalian (102) is current, so the first tap moves on to Harbin (101) and
        // the second wraps past the end of the list back to Dalian.
        MJAreaManager.addAreaSetCurrent(second);
        Intent tap = new Intent(app.getPackageName() + ".widget.change_city");
        new CMojiWidget4x1().onReceive(app, tap);
        assertEquals(101, MJAreaManager.getCurrentArea().cityId);
        new CMojiWidget4x1().onReceive(app, tap);
        assertEquals(102, MJAreaManager.getCurrentArea().cityId);
    }

    @Test
    public void afterTheChangeCityTapTheWidgetShowsTheNewCitysWeatherOnceItLands() throws Exception {
        // City 340 has no stored weather once it is deleted below, so its weather has to come from
        // this server.
        StubServer server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        holdWeather();
        // The provider keeps weather for the whole process; another test may have kept Shanghai's.
        WeatherProvider.getInstance().deleteWeather(city(340, "上海市"));
        MJAreaManager.addArea(city(340, "上海市"));
        // The given layout is only the initial view. The provider's updates replace it, and
        // getViewFor returns the replaced view below.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(CMojiWidget4x1.class, android.R.layout.simple_list_item_1);
        // Harbin is current after holdWeather, so the tap moves on to city 340, which was added
        // after it.
        new CMojiWidget4x1().onReceive(app, new Intent(app.getPackageName() + ".widget.change_city"));
        List<String> texts = texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id));
        long end = System.currentTimeMillis() + 60000;
        // Keeps polling until both the new city's name and its condition text appear, since the
        // name may show before the fetched weather lands.
        while (System.currentTimeMillis() < end && !(texts.contains("上海市") && texts.contains("多云"))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts = texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id));
        }
        // Stopped before the assert, so a failing assert does not leave the server running.
        server.stop();
        assertTrue(texts.toString(), texts.contains("上海市") && texts.contains("多云"));
    }

    /** A redraw that still renders when the next is handed over lands before it, not over it. */
    @Test
    public void updatesLandInTheOrderTheyWereHandedOver() throws Exception {
        List<Integer> landed = new CopyOnWriteArrayList<>();
        CountDownLatch secondLanded = new CountDownLatch(1);
        // Reflection replaces the manager's private strategy with one whose updateFace records
        // each id as it lands.
        Field strategy = MJWidgetManager.class.getDeclaredField("strategy");
        strategy.setAccessible(true);
        strategy.set(MJWidgetManager.getInstance(), new ViewUpdateStrategy() {
            @Override
            public void updateFace(Context context, String key, boolean ready, AppWidgetManager manager, int id, EWidgetSize... sizes) {
                try {
                    // Id 1 waits up to 2 seconds for id 2 to land, while id 2 waits 0. If the
                    // manager ran both redraws at once, id 2 would land first and the list would
                    // read [2, 1]. Run in turn, id 1 times out, lands, and then id 2 lands, giving
                    // [1, 2].
                    secondLanded.await(id == 1 ? 2 : 0, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                landed.add(id);
                // Counting down releases an id 1 that is still waiting; further countDown calls
                // after the count reaches zero have no effect.
                secondLanded.countDown();
            }
        });
        // Passes a null key and ids 1 then 2 for the same size; the order of these two calls is
        // the order expected in landed.
        MJWidgetManager.getInstance().update(app, ELayer.FACE, null, 1, EWidgetSize.ST_4x1);
        MJWidgetManager.getInstance().update(app, ELayer.FACE, null, 2, EWidgetSize.ST_4x1);
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && landed.size() < 2) {
            Thread.sleep(20);
        }
        // Restores the skin's strategy before asserting, so a failed assert does not leave the
        // recording strategy in the process-wide manager.
        MJWidgetManager.getInstance().validStrategy();
        assertEquals(List.of(1, 2), landed);
    }

    private static AreaInfo city(int id, String name) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        area.timestamp = String.valueOf(System.currentTimeMillis());
        return area;
    }

    private void holdWeather() {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityName = "Harbin";
        weather.mDetail.mCondition.mCondition = "Thunderstorm";
        weather.mDetail.mCondition.mTemperature = 25;
        weather.mDetail.mCondition.mIcon = 4;
        // Milliseconds in a day; forecast i is dated i days from now.
        long day = 24L * 3600 * 1000;
        for (int i = 0; i < 3; i++) {
            ForecastDayList.ForecastDay forecast = new ForecastDayList.ForecastDay();
            forecast.mPredictDate = System.currentTimeMillis() + i * day;
            forecast.mTemperatureLow = 18 - 2 * i;
            forecast.mTemperatureHigh = 27 - 3 * i;
            weather.mDetail.mForecastDayList.mForecastDay.add(forecast);
        }
        WeatherProvider.getInstance().saveWeather(area, weather);
    }

    /** Puts one widget of the provider on the home screen and waits for its update to land. */
    private View update(Class<? extends MJAppWidgetProvider> provider) {
        // Robolectric's shadow creates the widget and runs the provider's update for its id.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, android.R.layout.simple_list_item_1);
        long end = System.currentTimeMillis() + 60000;
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        // The initial simple_list_item_1 view holds a single TextView, so two or more texts mean
        // an update has landed. idleFor moves the looper clock on by 100 ms per pass.
        while (System.currentTimeMillis() < end && texts(view).size() < 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        }
        return view;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first walk that collects the text of each TextView whose own visibility is
        // VISIBLE.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
