package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.avatar.data.AvatarCard;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the avatar's card windows on the weather page: one card window per city, attached to the
 * page's window layout. A card that ejects or rotates pops up by itself when it arrives (at most
 * once per interval); a tap on the avatar shows the next one. Each window counts its showings
 * from its queue's start and stops at the queue's limit (no limit when 0); an ended card shows no
 * more.
 */
public class AvatarWindowManager {
    private static final AvatarWindowManager INSTANCE = new AvatarWindowManager();

    private final Map<Integer, AdWindow> windows = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = this::stop;
    private int currentCityId = Integer.MIN_VALUE;
    private AdWindow playing;
    private long lastAutoShow;

    public static AvatarWindowManager getInstance() {
        return INSTANCE;
    }

    /** Makes the city's page current and puts its card window into that page's layout. */
    public void updateWindowData(Context context, AreaInfo areaInfo, RelativeLayout windowLayout) {
        if (areaInfo == null) {
            return;
        }
        if (areaInfo.cityId != currentCityId) {
            stop();
            currentCityId = areaInfo.cityId;
        }
        attach(areaInfo, windowLayout);
    }

    /** Keeps the city's card window only while its card runs, and in the page's layout. */
    public void updateWindowAdInfo(Context context, AreaInfo areaInfo, RelativeLayout windowLayout) {
        if (areaInfo == null) {
            return;
        }
        AdWindow window = windows.get(areaInfo.cityId);
        if (window != null && !window.isBeforeEndTime()) {
            if (window == playing) {
                stop();
            }
            windows.remove(areaInfo.cityId);
            return;
        }
        attach(areaInfo, windowLayout);
    }

    /** A replaced avatar keeps its city's card window in the page's layout. */
    public void updateReplaceAvatar(Context context, AreaInfo areaInfo, RelativeLayout windowLayout) {
        if (areaInfo != null) {
            attach(areaInfo, windowLayout);
        }
    }

    /** Takes a city's card: builds its window and, unless only preloaded, pops it up if it may. */
    public void setWindowAdInfo(Context context, AreaInfo areaInfo, RelativeLayout windowLayout, AvatarCard card,
                                String url, boolean isPreLoad) {
        if (areaInfo == null || card == null || windowLayout == null) {
            return;
        }
        AdWindow old = windows.get(areaInfo.cityId);
        if (old == playing) {
            stop();
        }
        AdWindow window = card.adStyle == 6 ? new AdWindowSix(context, windowLayout, card)
                : card.adStyle == 5 ? new AdWindowFive(context, windowLayout, card)
                : new AdWindow(context, windowLayout, card);
        windows.put(areaInfo.cityId, window);
        window.attachView(windowLayout);
        long now = System.currentTimeMillis();
        if (!isPreLoad && areaInfo.cityId == currentCityId && window.getShowType() == SHOW_TYPE.AUTO
                && now - lastAutoShow >= window.getIntervalTime()
                && underLimit(window.getAutoShowIndex(), window.getAutoStartIndex(), window.getAutoLimit())) {
            window.setAutoShowIndex(window.getAutoShowIndex() + 1);
            lastAutoShow = now;
            play(window, true);
        }
    }

    /** The avatar was tapped: shows the current city's card window once more, if it may. */
    public void playNext() {
        AdWindow window = windows.get(currentCityId);
        if (window == null || window == playing || !window.isInPlayList()) {
            return;
        }
        if (underLimit(window.getHandShowIndex(), window.getHandStartIndex(), window.getHandLimit())) {
            window.setHandShowIndex(window.getHandShowIndex() + 1);
            play(window, false);
        }
    }

    public boolean isPlay() {
        return playing != null;
    }

    /** Hides the window on show; the card stays for later showings. */
    public void pause() {
        stop();
    }

    public void stop() {
        handler.removeCallbacks(hideRunnable);
        if (playing != null) {
            playing.stop();
            playing = null;
        }
    }

    private void play(AdWindow window, boolean isInit) {
        if (window.getEnd() || !window.isBeforeEndTime()) {
            window.setEnd(true);
            return;
        }
        stop();
        playing = window;
        window.show(isInit, true);
        if (window.getShowTime() > 0) {
            handler.postDelayed(hideRunnable, window.getShowTime());
        }
    }

    private void attach(AreaInfo areaInfo, RelativeLayout windowLayout) {
        AdWindow window = windows.get(areaInfo.cityId);
        if (window != null && windowLayout != null) {
            window.attachView(windowLayout);
        }
    }

    private static boolean underLimit(long index, long start, long limit) {
        return limit <= 0 || index - start < limit;
    }
}
