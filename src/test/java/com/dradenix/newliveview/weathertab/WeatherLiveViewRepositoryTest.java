/*
 * Tests WeatherLiveViewViewModule's per-city fetching against a stub server. It checks the card
 * delivered through LiveData and the success time kept by WeatherLiveViewPreference. Test cities
 * come from city(id) and carry only an id and a name. watch attaches an observer that keeps the
 * latest value, and waitFor runs the main looper until that value appears or a deadline passes.
 */
package com.dradenix.newliveview.weathertab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.entity.WeatherLiveView;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The weather page's live-view card data: fetched per city into the cache, and fetched again only
 * after an hour unless forced.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherLiveViewRepositoryTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        Thread.sleep(300);
    }

    /**
     * Returns quietly on timeout, without asserting. A test can therefore wait out a short window
     * and then assert that nothing arrived.
     */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static AreaInfo city(int id) {
        AreaInfo info = new AreaInfo();
        info.cityId = id;
        info.cityName = "City" + id;
        return info;
    }

    private static AtomicReference<WeatherLiveView> watch(LiveData<WeatherLiveView> data) {
        AtomicReference<WeatherLiveView> seen = new AtomicReference<>();
        // observeForever needs no lifecycle owner, so the observer gets every value set on the
        // LiveData for the rest of the test.
        Observer<WeatherLiveView> observer = seen::set;
        data.observeForever(observer);
        return seen;
    }

    @Test
    public void aCitysCardIsFetchedIntoTheCacheUnderItsOwnId() throws Exception {
        WeatherLiveViewViewModule module = new WeatherLiveViewViewModule(org.robolectric.RuntimeEnvironment.getApplication());
        AreaInfo beijing = city(33);
        AtomicReference<WeatherLiveView> seen = watch(module.getData(beijing));
        // An unforced request for city 33. The card must carry the city's id, source type 1, and a
        // first picture with id 5201 and praise count "7", as a string.
        module.request(beijing, false);
        waitFor(() -> seen.get() != null, 60_000);
        assertEquals(33, seen.get().cityID);
        assertEquals(1, seen.get().source_type);
        assertEquals(5201, seen.get().picture_list.get(0).id);
        assertEquals("7", seen.get().picture_list.get(0).praise_num);
    }

    @Test
    public void withinTheHourOnlyAForcedRequestGoesOut() throws Exception {
        WeatherLiveViewViewModule module = new WeatherLiveViewViewModule(org.robolectric.RuntimeEnvironment.getApplication());
        AreaInfo other = city(101);
        // Marks city 101 as fetched 30 minutes ago, inside the hour.
        new WeatherLiveViewPreference().setRequestSuccessTime(other, System.currentTimeMillis() - 30 * 60 * 1000L);
        AtomicReference<WeatherLiveView> seen = watch(module.getData(other));
        module.request(other, false);
        // The unforced request must deliver nothing within the 1.2 s window.
        waitFor(() -> seen.get() != null, 1_200);
        assertNull(seen.get());

        // The forced request goes out despite the recent stamp. It delivers the card with source
        // type 2 and refreshes the success time to within the last minute.
        module.request(other, true);
        waitFor(() -> seen.get() != null, 60_000);
        assertEquals(101, seen.get().cityID);
        assertEquals(2, seen.get().source_type);
        assertTrue(new WeatherLiveViewPreference().getLastRequestSuccessTime(other) > System.currentTimeMillis() - 60_000L);
    }
}
