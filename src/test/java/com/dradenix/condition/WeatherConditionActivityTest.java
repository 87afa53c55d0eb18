/*
 * Checks the condition detail screen against weather served by a StubServer that is started for
 * each test. setUp clears the area cache, sets ServerAddress.PROPERTY to the server's url and
 * switches the language to CN; tearDown puts the earlier language back and stops the server. Each
 * test first makes Beijing the current city and fetches its weather synchronously. It then builds
 * WeatherConditionActivity and polls the main looper until the expected text or item count
 * appears. After 60 seconds it stops polling and lets the asserts fail.
 */
package com.dradenix.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.NoticedRows;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.condition.viewmodel.ConditionNearMomentViewModel;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Condition detail: the current city's weather and the pictures near it, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherConditionActivityTest {

    private StubServer server;
    private ELanguage languageBefore;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // The language is read before it is changed so that tearDown can put it back.
        languageBefore = SettingCenter.getInstance().getCurrentLanguage(true);
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
    }

    @After
    public void tearDown() {
        SettingCenter.getInstance().setCurrentLanguage(languageBefore);
        server.stop();
    }

    /**
     * Collects, depth first, the text of each visible TextView under view. A view that isn't
     * VISIBLE is skipped together with all of its children, so a hidden label never counts as
     * shown.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Beijing, added and made the current city, with its weather fetched. */
    private static AreaInfo currentBeijing() throws Exception {
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "Beijing";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addArea(area);
        MJAreaManager.setCurrentArea(area);
        // The fetch has to succeed fully before the activity is built, so that the screen finds
        // the current city's weather when it opens.
        assertTrue(new WeatherUpdater(false).updateWeatherSync(area, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());
        return area;
    }

    @Test
    public void showsTheCitysWeatherAndThePicturesNearIt() throws Exception {
        currentBeijing();

        WeatherConditionActivity activity = Robolectric.buildActivity(WeatherConditionActivity.class).setup().get();
        View root = activity.findViewById(R.id.wc_root_view);
        List<String> shown = new ArrayList<>();
        // Polls every 50 ms until "Chaoyang" is among the visible texts. The list is cleared and
        // rebuilt each round because the screen's views keep changing as data arrives.
        for (long end = System.currentTimeMillis() + 60_000; !shown.contains("Chaoyang") && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(root, shown);
        }
        // The top picture of the nearby moments loads and names its place.
        TextView place = activity.findViewById(R.id.wc_weather_liveview_address);
        // idleFor moves the main looper's clock forward by 50 ms each round. Delayed posts
        // therefore run as well as the ones already due, which idle() alone would not reach.
        for (long end = System.currentTimeMillis() + 60_000; !"Dongcheng".equals(place.getText().toString()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Dongcheng", place.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.wc_weather_liveview_error_text).getVisibility());
        // The collected texts are used as the failure message, so a missing label shows what was
        // on screen instead.
        assertTrue(shown.toString(), shown.contains("Mei"));
        assertTrue(shown.toString(), shown.contains("Chaoyang"));
        assertTrue(shown.toString(), !((TextView) activity.findViewById(R.id.wc_weather_tmp)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mPicturesView).getVisibility());
    }

    @Test
    public void aFurtherPageOfNearbyPicturesIsInsertedBeforeTheFooter() throws Exception {
        currentBeijing();
        WeatherConditionActivity activity = Robolectric.buildActivity(WeatherConditionActivity.class).setup().get();
        RecyclerView.Adapter<?> pictures = ((RecyclerView) activity.findViewById(R.id.mPicturesView)).getAdapter();
        // two pictures and the footer
        for (long end = System.currentTimeMillis() + 60_000; pictures.getItemCount() != 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(3, pictures.getItemCount());
        // NoticedRows is attached after the first page and before loadMore. Its count is checked
        // at the end against the adapter's final count of five.
        NoticedRows rows = new NoticedRows(pictures);
        ViewModelProviders.of(activity).get(ConditionNearMomentViewModel.class).loadMore();
        // loadMore adds two more items, so 3 + 2 = 5, with the footer still counted once.
        for (long end = System.currentTimeMillis() + 60_000; pictures.getItemCount() != 5 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(5, pictures.getItemCount());
        assertEquals(5, rows.count);
    }
}
