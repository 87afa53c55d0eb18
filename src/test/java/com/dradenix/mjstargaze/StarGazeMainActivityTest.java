/*
 * Checks the star gazing screen for the current city against a local StubServer. Before each test
 * the area cache is reset, the current language is saved and forced to CN, and the server is
 * started. After each test the server is stopped, the language restored and the cache reset again.
 * start() makes a new AreaInfo the current city and builds the activity. Other tests cover a
 * filled page, a city with no data, a failed city switch and a push naming another city. The moon
 * card tests either fetch the city's weather first or delete it.
 */
package com.dradenix.mjstargaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The star gazing page of the current city, with its moon card. */
@RunWith(RobolectricTestRunner.class)
public class StarGazeMainActivityTest {

    private StubServer server;
    /**
     * The city the current test made current.
     */
    private AreaInfo added;
    /**
     * The language in force before the test, restored in teardown so the forced CN setting does
     * not carry into later tests.
     */
    private ELanguage language;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // operation slots are served in Chinese only
        language = SettingCenter.getInstance().getCurrentLanguage();
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        SettingCenter.getInstance().setCurrentLanguage(language);
        AreaCacheReset.reset();
    }

    /**
     * idleFor advances the main looper clock by 50 ms each pass, so delayed posts run too, not
     * only tasks already due as with idle(). It gives up after 60 s and then asserts.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private StarGazeMainActivity start(int cityId, String name) {
        added = new AreaInfo();
        added.cityId = cityId;
        added.cityName = name;
        // The timestamp is the current time in milliseconds, as a string.
        added.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(added);
        return Robolectric.buildActivity(StarGazeMainActivity.class).setup().get();
    }

    @Test
    public void showsTheNightOfTheCityWithBannerAndSigns() throws Exception {
        StarGazeMainActivity activity = start(4201, "Star City");
        MJMultipleStatusLayout status = activity.findViewById(R.id.multipleStatusLayout);
        waitFor(status::isShowContent);
        assertEquals("Star City", ((TextView) activity.findViewById(R.id.tvStarCity)).getText().toString());
        assertEquals("Clear sky after 21:00, good for star gazing", ((TextView) activity.findViewById(R.id.tvStarDesc)).getText().toString());
        // Three entries are expected in the hours row.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.llStarHours)).getChildCount());
        // subscribe and share, added once
        assertEquals(2, ((MJTitleBar) activity.findViewById(R.id.mTitleBar)).getActionCount());
        // The banner turns visible later than the content, so it gets its own wait.
        waitFor(() -> activity.findViewById(R.id.ivStarBanner).getVisibility() == View.VISIBLE);
        RecyclerView signs = activity.findViewById(R.id.mRecyclerView);
        // More than 12 items in the signs list.
        waitFor(() -> signs.getAdapter() != null && signs.getAdapter().getItemCount() > 12);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMoonCardShowsTonightsMoonOfACityWithWeather() throws Exception {
        added = new AreaInfo();
        added.cityId = 33;
        added.cityName = "北京市";
        added.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(added);
        // Fetches and stores this city's weather synchronously, and fails here unless every part
        // succeeded, so the screen below is built with weather present.
        assertTrue(new WeatherUpdater(false).updateWeatherSync(added, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());
        StarGazeMainActivity activity = Robolectric.buildActivity(StarGazeMainActivity.class).setup().get();
        // The card shows once the moon's rise, set and place on its arc are drawn.
        waitFor(() -> activity.findViewById(R.id.daily_moon_phase).isShown());
    }

    @Test
    public void theMoonCardStaysHiddenWithoutTheCitysWeather() throws Exception {
        added = new AreaInfo();
        added.cityId = 33;
        added.cityName = "北京市";
        added.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(added);
        // Removes any stored weather for city 33, so the screen has none for this city.
        WeatherProvider.getInstance().deleteWeather(added);
        StarGazeMainActivity activity = Robolectric.buildActivity(StarGazeMainActivity.class).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.multipleStatusLayout);
        View moon = activity.findViewById(R.id.daily_moon_phase);
        // Waits until the card's parent is on screen. Otherwise isShown() below would be false
        // only because the page had not appeared yet.
        waitFor(() -> status.isShowContent() && ((View) moon.getParent()).isShown());
        assertFalse(moon.isShown());
    }

    @Test
    public void aCityWithoutDataGetsTheEmptyView() throws Exception {
        StarGazeMainActivity activity = start(4998, "Nowhere");
        // findText counts only shown views, so the text present in a hidden view does not satisfy
        // the wait.
        waitFor(() -> findText(activity.findViewById(R.id.multipleStatusLayout), "该地区暂无数据") != null);
        // Two title bar actions appear with data, none with this empty result.
        assertEquals(0, ((MJTitleBar) activity.findViewById(R.id.mTitleBar)).getActionCount());
    }

    @Test
    public void aFailedCitySwitchKeepsThePageAndTheTitle() throws Exception {
        StarGazeMainActivity activity = start(4201, "Star City");
        MJMultipleStatusLayout status = activity.findViewById(R.id.multipleStatusLayout);
        waitFor(status::isShowContent);
        LocalCityDBHelper.CityInfo city = new LocalCityDBHelper.CityInfo();
        city.cityId = 4998;
        city.cityName = "Nowhere";
        // Switches directly to city 4998 after the 4201 page has loaded.
        activity.changeCity(city);
        // The wait ends when this literal text is the latest toast. The page must still show
        // content and the earlier city name afterwards.
        waitFor(() -> "切换失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(status.isShowContent());
        assertEquals("Star City", ((TextView) activity.findViewById(R.id.tvStarCity)).getText().toString());
    }

    @Test
    public void aPushOpensThePushedCitysNight() throws Exception {
        added = new AreaInfo();
        added.cityId = 4201;
        added.cityName = "Star City";
        added.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(added);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarGazeMainActivity.class)
                .putExtra("from", "push").putExtra("cityId", 4998);
        StarGazeMainActivity activity = Robolectric.buildActivity(StarGazeMainActivity.class, intent).setup().get();
        // the pushed city has no data, whatever the current city has
        waitFor(() -> findText(activity.findViewById(R.id.multipleStatusLayout), "该地区暂无数据") != null);
    }

    /**
     * Depth-first search returning the first view that is a TextView, has exactly this text and is
     * shown; null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
