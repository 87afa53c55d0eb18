package com.dradenix.mjad.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * The floating ads of the feeds while the app runs: the current ad of each position (by its
 * number), and the timer that takes a floating ad away after FLOAT_SHOW_MILLIS when the ad asks
 * to go away by itself (is_disappear 1). One timer runs at a time.
 */
public final class CommonAdDataManager {
    public static final CommonAdDataManager INSTANCE = new CommonAdDataManager();
    /** How long a floating ad that goes away by itself stays. */
    static final long FLOAT_SHOW_MILLIS = 8000L;

    private final Map<Integer, AdCommon> ads = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timer;

    private CommonAdDataManager() {
    }

    /** Keeps ad as the position's current ad; null forgets it. */
    public synchronized void updateAdData(int position, AdCommon ad) {
        if (ad == null) {
            ads.remove(position);
        } else {
            ads.put(position, ad);
        }
    }

    public synchronized AdCommon getAdData(int position) {
        return ads.get(position);
    }

    /** Starts the ad's timer on view (hide: take the view away when it runs out). */
    public void doTimerTask(AdCommon ad, boolean hide, final View view) {
        stopTimerTask();
        if (ad == null || view == null || !hide || ad.is_disappear != 1) {
            return;
        }
        timer = () -> view.setVisibility(View.GONE);
        handler.postDelayed(timer, FLOAT_SHOW_MILLIS);
    }

    public void stopTimerTask() {
        if (timer != null) {
            handler.removeCallbacks(timer);
            timer = null;
        }
    }
}
