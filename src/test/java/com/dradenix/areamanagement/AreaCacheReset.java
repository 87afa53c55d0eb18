package com.dradenix.areamanagement;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MJAreaManager keeps its cities in static fields for the life of the process, while each test
 * starts on an empty database; this empties that cache before a test. Likewise the shared click
 * guard of Utils.canClick, whose last click time, on Robolectric's clock that restarts with each
 * test, would swallow a test's first taps; and the weather pages' shared list position, which a
 * test that scrolled would leave for the next one.
 */
public final class AreaCacheReset {
    private AreaCacheReset() {
    }

    public static void reset() throws Exception {
        Field cache = MJAreaManager.class.getDeclaredField("areaCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field loaded = MJAreaManager.class.getDeclaredField("cacheLoaded");
        loaded.setAccessible(true);
        ((AtomicBoolean) loaded.get(null)).set(false);
        Field lastClick = com.dradenix.tool.Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        com.dradenix.mjweather.weather.view.IndexListView.resetScrollPosition();
    }
}
