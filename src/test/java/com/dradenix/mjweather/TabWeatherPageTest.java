package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.novice.data.CommonData;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import moji.com.mjweather.R;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.StubServer;

/** The weather tab pages one city each, filled from the stand-in's weather records; a swipe changes the city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TabWeatherPageTest {

    private StubServer server;
    private ELanguage languageBefore;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        // On a phone Picasso's provider comes merged from its library manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        languageBefore = SettingCenter.getInstance().getCurrentLanguage(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        CommonData.NEED_TUTORIAL = false;
        add(33, "北京市", 2);
        add(340, "上海市", 3);
        // The app starts on the last page (the pages follow the cities' natural order), so the
        // swipe goes to the first page.
        MJAreaManager.setCurrentArea(java.util.Collections.max(MJAreaManager.getAllAreas()));
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> started;

    @After
    public void tearDown() {
        // A live MJShareBaseActivity keeps observing the mood LiveData of the whole process.
        if (started != null) {
            started.pause().stop().destroy();
        }
        SettingCenter.getInstance().setCurrentLanguage(languageBefore);
        server.stop();
    }

    private static void add(int id, String name, int index) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        // The pages follow city_index; numbered as the area manager numbers saved cities.
        area.city_index = index;
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addArea(area);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void eachCityHasAPageFilledFromTheServerAndASwipeChangesTheCity() throws Exception {
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        assertNotNull(main);
        TabWeatherFragment tab = (TabWeatherFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        assertNotNull(tab);
        RecyclerView pages = tab.requireView().findViewById(R.id.area_weather_recycle);
        assertEquals(2, pages.getAdapter().getItemCount());

        waitFor(() -> tab.getCurrentPageView() != null && tab.getCurrentPageView().weatherUIHasData());
        int first = MJAreaManager.getCurrentArea().cityId;
        WeatherPageView firstPage = tab.getCurrentPageView();
        waitFor(() -> ShownViews.text(firstPage, first == 33 ? "晴" : "多云"));

        // The area manager may renumber the two cities as it saves them: swipe to the page beside
        // the current one.
        pages.smoothScrollToPosition(1 - ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        waitFor(() -> MJAreaManager.getCurrentArea() != null && MJAreaManager.getCurrentArea().cityId != first);
        waitFor(() -> tab.getCurrentPageView() != null && ShownViews.text(tab.getCurrentPageView(), first == 33 ? "多云" : "晴"));
        // Shanghai's wind alert shows its line in the alert strip.
        WeatherPageView shanghai = first == 340 ? firstPage : tab.getCurrentPageView();
        waitFor(() -> ShownViews.text(shanghai, "大风蓝色预警"));
    }

    /** The phone is at this place, and the located city, this city, is the current one; short-time rain comes with its update. */
    private static void locatedIn(double latitude, double longitude, int cityId) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        AreaInfo located = new AreaInfo();
        located.cityId = cityId;
        located.isLocation = true;
        located.timestamp = String.valueOf(System.currentTimeMillis());
        // The weather provider keeps the located city's weather for the life of the process.
        WeatherProvider.getInstance().deleteWeather(located);
        MJAreaManager.addArea(located);
        MJAreaManager.setCurrentArea(located);
    }

    private WeatherPageView startOnTheCurrentCity() throws InterruptedException {
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT);
        TabWeatherFragment tab = (TabWeatherFragment) main.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
        waitFor(() -> tab.getCurrentPageView() != null && tab.getCurrentPageView().weatherUIHasData());
        return tab.getCurrentPageView();
    }

    @Test
    public void inChineseTheLocatedCityShowsItsShortTimeLineFortyDayCardAndFeeds() throws Exception {
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        locatedIn(39.904, 116.407, 33);
        ListView list = startOnTheCurrentCity().findViewById(android.R.id.list);
        // The short-time record's own line, fresh as the stand-in answers it.
        waitFor(() -> ShownViews.text(list, "未来两小时不会下雨，放心出门"));
        // The 40-day card from the weather record's 40 days, then the feeds list at the end.
        list.setSelection(ShownViews.card(list, CardType.DAYS_40));
        waitFor(() -> ShownViews.text(list, "Dry for most of the next 40 days"));
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> ShownViews.text(list, "Cold air arrives this weekend"));
    }

    @Test
    public void theConditionCardShowsItsPictureBehindTheConditionAndItsAlertShortLineAqiAndTwoDays() throws Exception {
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        // Shanghai's record holds a wind alert.
        locatedIn(31.23, 121.473, 340);
        WeatherPageView page = startOnTheCurrentCity();
        waitFor(() -> ShownViews.text(page, "大风蓝色预警") && page.findViewById(R.id.rl_short_time_curve_text) != null);

        assertTrue(ShownViews.textOnScreen(page, "大风蓝色预警"));
        assertTrue(ShownViews.onScreen(page.findViewById(R.id.rl_short_time_curve_text)));
        assertTrue(ShownViews.onScreen(page.findViewById(R.id.main_condition_aqi)));
        assertTrue(ShownViews.textOnScreen(page.findViewById(R.id.main_two_days_forecast), "Today"));
        Rect picture = new Rect();
        Rect temperature = new Rect();
        assertTrue(page.findViewById(R.id.main_condition_left_image).getGlobalVisibleRect(picture));
        assertTrue(page.findViewById(R.id.weather_info).getGlobalVisibleRect(temperature));
        assertTrue(picture + " holds " + temperature, picture.contains(temperature));
        // The page's list starts below the title bar, so its buttons cover none of the condition,
        // and the Today/Tomorrow strip ends above the tab bar.
        View root = page.getRootView();
        Rect titleBar = new Rect();
        Rect description = new Rect();
        Rect twoDays = new Rect();
        Rect tabs = new Rect();
        assertTrue(root.findViewById(R.id.main_title_bar).getGlobalVisibleRect(titleBar));
        assertTrue(page.findViewById(R.id.tv_weather_des).getGlobalVisibleRect(description));
        assertTrue(titleBar + " above " + description + " and " + picture, description.top >= titleBar.bottom && picture.top >= titleBar.bottom);
        assertTrue(page.findViewById(R.id.main_two_days_forecast).getGlobalVisibleRect(twoDays));
        assertTrue(root.findViewById(R.id.tab_host_container).getGlobalVisibleRect(tabs));
        assertTrue(twoDays + " above " + tabs, twoDays.bottom <= tabs.top);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTwoCharacterAqiLevelAndTheConditionShowWholeInTheTwoDaysStrip() throws Exception {
        // Meizhou's record gives every day 轻度污染, whose badge reads 轻度.
        locatedIn(24.288, 116.122, 1257);
        View twoDays = startOnTheCurrentCity().findViewById(R.id.main_two_days_forecast);
        waitFor(() -> ShownViews.text(twoDays, "轻度") && ShownViews.text(twoDays, "多云"));
        TextView badge = twoDays.findViewById(R.id.tv_today_aqi);
        assertEquals(1, badge.getLineCount());
        assertTrue(ShownViews.whole(badge));
        assertTrue(ShownViews.whole(twoDays.findViewById(R.id.weather_today_desc)));
        assertTrue(ShownViews.whole(twoDays.findViewById(R.id.weather_tomorrow_desc)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theServicesCardShowsItsNamesAndSubNamesWhole() throws Exception {
        ListView list = startOnTheCurrentCity().findViewById(android.R.id.list);
        // The card is scrolled to the top again as the page's cards come in.
        waitFor(() -> {
            list.setSelection(ShownViews.card(list, CardType.INDEX));
            return Stream.of("Good days to fish", "Snow on the slopes", "Fishing", "Allergy", "Ski").allMatch(name -> ShownViews.any(list,
                    v -> v instanceof TextView && ((TextView) v).getText().toString().equals(name) && ShownViews.whole((TextView) v)));
        });
    }

    private static Bitmap drawn(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void belowTheFirstScreenTheServicesCardShowsOnItsOwnBackgroundWithThePageAvatarOffIt() throws Exception {
        WeatherPageView page = startOnTheCurrentCity();
        ListView list = page.findViewById(android.R.id.list);
        View avatar = page.findViewById(R.id.page_avatar_view);
        Rect avatarRect = new Rect();
        Rect cardRect = new Rect();
        // The list scrolls on, as under a finger, until the services card's top lies over the
        // upper half of the page avatar's place.
        waitFor(() -> {
            View card = list.getChildAt(ShownViews.card(list, CardType.INDEX) - list.getFirstVisiblePosition());
            if (card != null && ShownViews.text(card, "My services") && avatar.getGlobalVisibleRect(avatarRect)
                    && card.getGlobalVisibleRect(cardRect) && cardRect.top < avatarRect.centerY()) {
                return true;
            }
            list.scrollListBy(30);
            return false;
        });
        View root = page.getRootView();
        Bitmap shown = drawn(root);
        avatar.setVisibility(View.INVISIBLE);
        Bitmap withoutAvatar = drawn(root);
        avatar.setVisibility(View.VISIBLE);
        assertTrue(cardRect.intersect(avatarRect));
        // The card's top row is its own background, not the scene, and the page avatar adds no
        // pixel over the card.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.global_background), shown.getPixel(cardRect.left + 2, cardRect.top + 2));
        for (int y = cardRect.top; y < cardRect.bottom; y += 3) {
            for (int x = cardRect.left; x < cardRect.right; x += 3) {
                assertEquals(x + "," + y, withoutAvatar.getPixel(x, y), shown.getPixel(x, y));
            }
        }
    }
}
