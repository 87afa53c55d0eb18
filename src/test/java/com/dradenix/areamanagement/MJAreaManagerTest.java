package com.dradenix.areamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.common.area.AreaInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The city list rules: the location city first, a newly added city right after it, an order
 * change kept, a deleted city gone.
 */
@RunWith(RobolectricTestRunner.class)
public class MJAreaManagerTest {

    /** The manager's background writes not yet done. */
    private static final AtomicInteger WRITING = new AtomicInteger();

    @After
    public void tearDown() {
        RxJavaPlugins.setScheduleHandler(null);
    }

    private static AreaInfo area(int id, String name, boolean location) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        area.isLocation = location;
        area.timestamp = String.valueOf(System.currentTimeMillis());
        return area;
    }

    private static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (AreaInfo area : MJAreaManager.getAllAreas()) {
            ids.add(area.isLocation ? -1 : area.cityId);
        }
        return ids;
    }

    /** Waits for MJAreaManager's background writes. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void cityListKeepsLocationFirstNewestNextAndFollowsReorderAndDelete() throws Exception {
        AreaCacheReset.reset();
        RxJavaPlugins.setScheduleHandler(task -> {
            WRITING.incrementAndGet();
            return () -> { try { task.run(); } finally { WRITING.decrementAndGet(); } };
        });

        MJAreaManager.addArea(area(340, "上海市", false));
        waitFor(() -> MJAreaManager.getAllAreasSize() == 1);
        MJAreaManager.addArea(area(0, "北京市", true));
        waitFor(() -> MJAreaManager.getAllAreasSize() == 2);
        MJAreaManager.addArea(area(288, "南京市", false));
        waitFor(() -> MJAreaManager.getAllAreasSize() == 3);
        // The same city again is not added twice.
        MJAreaManager.addArea(area(288, "南京市", false));
        assertEquals(3, MJAreaManager.getAllAreasSize());
        assertEquals(List.of(-1, 288, 340), ids());

        // The adds' background writes cache the written cities again; the new order comes after.
        waitFor(() -> WRITING.get() == 0);

        // A new order, as the city manager saves it, is what the list gives back.
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        AreaInfo nanjing = areas.get(1);
        AreaInfo shanghai = areas.get(2);
        shanghai.city_index = 1;
        nanjing.city_index = 2;
        MJAreaManager.updateAreaInfo(shanghai, true);
        MJAreaManager.updateAreaInfo(nanjing, true);
        waitFor(() -> List.of(-1, 340, 288).equals(ids()));
        // The manager writes the rows in the background and then caches the written city again;
        // a delete has to come after that.
        waitFor(() -> WRITING.get() == 0);

        MJAreaManager.deleteArea(shanghai);
        assertEquals(List.of(-1, 288), ids());
        assertEquals(2, MJAreaManager.getAllAreasSize());
        waitFor(() -> WRITING.get() == 0);
    }
}
