package com.dradenix.areamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.common.area.AreaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The city list rules: the location city first, a newly added city right after it, an order
 * change kept, a deleted city gone.
 */
@RunWith(RobolectricTestRunner.class)
public class MJAreaManagerTest {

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
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void cityListKeepsLocationFirstNewestNextAndFollowsReorderAndDelete() throws Exception {
        AreaCacheReset.reset();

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
        Thread.sleep(1500);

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
        Thread.sleep(1500);

        MJAreaManager.deleteArea(shanghai);
        assertEquals(List.of(-1, 288), ids());
        assertEquals(2, MJAreaManager.getAllAreasSize());
    }
}
