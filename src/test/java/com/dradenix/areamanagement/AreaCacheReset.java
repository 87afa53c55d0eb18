package com.dradenix.areamanagement;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * MJAreaManager keeps its cities in static fields for the life of the process, while each test
 * starts on an empty database; this empties that cache before a test. Likewise the shared click
 * guards (Utils, ForumUtil, the skin shop's Util and the city list's), whose last click time, left by
 * an earlier test, would swallow a test's first taps: the skin shop's counts on Robolectric's
 * clock, which restarts with each test; and the weather pages' shared list position, which a
 * test that scrolled would leave for the next one. And EventBus's main-thread poster, which lives
 * as long as the process: when a test ends before the main looper runs the message it sent for an
 * event posted off the main thread, Robolectric drops that message, and the poster, waiting for
 * it, would deliver no such event again; the events it still holds are the earlier tests'. And
 * FileProvider's paths, kept per authority from the first test that used it, whose files folder
 * differs from the next test's. And WeatherProvider's weathers in memory, which an earlier test
 * may have saved for the same city.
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
        for (Class<?> guard : new Class<?>[] {com.dradenix.forum.common.ForumUtil.class,
                com.garvenia.area.adapter.CityManageAdapter.class, com.dradenix.skinshop.util.Util.class}) {
            Field guardTime = guard.getDeclaredField("lastClickTime");
            guardTime.setAccessible(true);
            guardTime.setLong(null, Long.MIN_VALUE / 2);
        }
        com.dradenix.mjweather.weather.view.IndexListView.resetScrollPosition();
        Field fileProviderPaths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        fileProviderPaths.setAccessible(true);
        ((Map<?, ?>) fileProviderPaths.get(null)).clear();
        Field weathers = com.dradenix.weatherprovider.provider.WeatherProvider.class.getDeclaredField("mCache");
        weathers.setAccessible(true);
        ((Map<?, ?>) weathers.get(com.dradenix.weatherprovider.provider.WeatherProvider.getInstance())).clear();
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        synchronized (poster) {
            Field queueField = poster.getClass().getDeclaredField("queue");
            queueField.setAccessible(true);
            Object queue = queueField.get(poster);
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            while (poll.invoke(queue) != null) {
                continue;
            }
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.setBoolean(poster, false);
        }
    }
}
