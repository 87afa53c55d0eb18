package com.dradenix.statistics;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * How long the user stays on each of the app's main functions: each stay is recorded, when it
 * ends, as a FUNCTION_STAY event with the function's name and the time in milliseconds. The main
 * page's event also counts the weather slides made during the stay (property1).
 */
public class FunctionStat {

    private static final FunctionStat sInstance = new FunctionStat();

    private final Map<String, Long> mStarts = new HashMap<>();
    private int mWeatherSlides;

    public static FunctionStat instance() {
        return sInstance;
    }

    private FunctionStat() {
    }

    public void stayMain(boolean enter) {
        stay("main", enter);
    }

    public void stayDetail(boolean enter) {
        stay("detail", enter);
    }

    public void stayAqi(boolean enter) {
        stay("aqi", enter);
    }

    public void stayAlert(boolean enter) {
        stay("alert", enter);
    }

    public void stayLive(boolean enter) {
        stay("live", enter);
    }

    public void stayMe(boolean enter) {
        stay("me", enter);
    }

    public void stayShortCast(boolean enter) {
        stay("short_cast", enter);
    }

    /** Counts a slide on the weather page (not on its feeds). */
    public synchronized void slideWeather(boolean onWeather) {
        if (onWeather) {
            mWeatherSlides++;
        }
    }

    private synchronized void stay(String function, boolean enter) {
        long now = SystemClock.elapsedRealtime();
        if (enter) {
            mStarts.put(function, now);
            if ("main".equals(function)) {
                mWeatherSlides = 0;
            }
            return;
        }
        Long start = mStarts.remove(function);
        if (start == null) {
            return;
        }
        if ("main".equals(function)) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FUNCTION_STAY, function, now - start, EventParams.getProperty(mWeatherSlides));
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.FUNCTION_STAY, function, now - start);
        }
    }
}
