/*
 * Checks that operation events requested for a page from a local StubServer are stored and looked
 * up by city, page and region. TsEventPresenter asks for the current city's slot on the thunder
 * map page and passes the event to its callback. OperationEventManager keeps results per city, so
 * requests for two cities give different entrance ids, and lookups for a city never requested, or
 * for a region on another page, give null. Setup sets the language to Chinese; once it is English,
 * stored slots are no longer returned and a new request reports failure.
 */
package com.dradenix.thunder.thunderstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Operation events: the slots of a page come from the stand-in and are picked by city and region. */
@RunWith(RobolectricTestRunner.class)
public class TsEventPresenterTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // Chinese is set here because slots are returned only for Chinese, as the second test
        // shows.
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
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

    /**
     * Builds an area with only cityId and a name made from that id.
     */
    private static AreaInfo area(int id) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = "City " + id;
        return area;
    }

    /**
     * The slot the thunder page's detail region uses for the given city.
     */
    private static OperationEventPosition thunderDetail(int cityId) {
        return new OperationEventPosition(cityId, OperationEventPage.P_THUNDER_MAP, OperationEventRegion.R_THUNDER_DETAIL);
    }

    @Test
    public void thunderPageShowsTheDetailSlotOfTheCurrentCity() throws Exception {
        MJAreaManager.addAreaSetCurrent(area(101));
        // Waits until city 101 is the current area, since the presenter requests the slot of the
        // current city.
        waitFor(() -> MJAreaManager.getCurrentArea() != null && MJAreaManager.getCurrentArea().cityId == 101);
        AtomicReference<OperationEvent> shown = new AtomicReference<>();
        // shown::set is the presenter's callback, so the first event it delivers ends the wait.
        new TsEventPresenter(shown::set).requestEvent();
        waitFor(() -> shown.get() != null);
        assertEquals("w10#1", shown.get().region_no);
        assertEquals("Storm watch", shown.get().entrance_name);
        assertEquals("https://example.com/storm", shown.get().link_param);
    }

    @Test
    public void eachCityKeepsItsOwnSlotsAndOnlyChineseGetsThem() throws Exception {
        OperationEventManager manager = OperationEventManager.getInstance();
        AtomicReference<String> result = new AtomicReference<>();
        OperationEventUpdateListener listener = new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure() {
                result.set("failed");
            }
        };
        // City 102 is requested first and its listener result awaited, then 101, so both sets of
        // slots are held together.
        manager.requestEventUpdate(area(102), OperationEventPage.P_THUNDER_MAP.getPageStr(), listener);
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        manager.requestEventUpdate(area(101), OperationEventPage.P_THUNDER_MAP.getPageStr(), listener);
        waitFor(() -> manager.getEventByPosition(thunderDetail(101)) != null);

        // Each city keeps its own slot: entrance 9 for 102 and 7 for 101.
        assertEquals(9, manager.getEventByPosition(thunderDetail(102)).entrance_id);
        assertEquals(7, manager.getEventByPosition(thunderDetail(101)).entrance_id);
        // A region of the same string on another page is another slot.
        assertNull(manager.getEventByPosition(new OperationEventPosition(101, OperationEventPage.P_AQI, OperationEventRegion.R_AQI_LIVE_TIP)));
        // City 103 was never requested, so it has no slot.
        assertNull(manager.getEventByPosition(thunderDetail(103)));

        SettingCenter.getInstance().setCurrentLanguage(ELanguage.EN);
        // With English set, even the slot stored for 101 gives null.
        assertNull(manager.getEventByPosition(thunderDetail(101)));
        // Cleared so that the next result comes only from the request for 104.
        result.set(null);
        manager.requestEventUpdate(area(104), OperationEventPage.P_THUNDER_MAP.getPageStr(), listener);
        // The failure is checked right after the call with no wait, so in English the listener's
        // onFailure runs before requestEventUpdate returns.
        assertEquals("failed", result.get());
    }
}
