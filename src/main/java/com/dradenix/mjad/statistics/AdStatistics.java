/*
 * Keeps an in-memory log of ad steps for each session id. Each public recorder turns its arguments
 * into a short text step, for example common_img_start:3@1000, and hands it to record. record
 * appends the step to that session's list and logs it. Sessions sit in an insertion-ordered map
 * capped at fifty, so adding one more drops the oldest. A null session id and the session-less
 * calls share the empty key. Every read or write of the map goes through synchronized methods of
 * the single instance.
 */
package com.dradenix.mjad.statistics;

import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows each ad request by its session id: when the request, its picture download and its
 * third-party SDK started and ended, and how it came out (shown, no ad, failed, timed out). Each
 * step is kept with its time under the session, for the most recent sessions.
 */
public final class AdStatistics {
    private static final String TAG = "AdStatistics";
    /**
     * The 51st distinct session evicts the first one inserted.
     */
    private static final int MAX_SESSIONS = 50;
    private static final AdStatistics INSTANCE = new AdStatistics();

    /** show types reported with a failed background request: 2 no ad, 4 timed out. */
    public final int show_type_value_2 = 2;
    public final int show_type_value_4 = 4;

    /**
     * Insertion order is kept, and removeEldestEntry runs after each put. Only record puts, so
     * eviction happens when a new session opens. Adding steps to an existing session does not move
     * it, so a busy old session is still evicted first.
     */
    private final Map<String, List<String>> sessions = new LinkedHashMap<String, List<String>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<String>> eldest) {
            return size() > MAX_SESSIONS;
        }
    };

    private AdStatistics() {
    }

    public static AdStatistics getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent recorders cannot corrupt the map or a session's list.
     */
    private synchronized void record(String sessionId, String step) {
        // A null id is filed under the empty key, the same key used by sendCommonStatistics and by
        // StatReportManager's feed clicks.
        String key = sessionId == null ? "" : sessionId;
        List<String> steps = sessions.get(key);
        if (steps == null) {
            steps = new ArrayList<>();
            sessions.put(key, steps);
        }
        steps.add(step);
        MJLogger.v(TAG, key + " " + step);
    }

    /** The steps recorded for a session, oldest first. */
    public synchronized List<String> getSteps(String sessionId) {
        List<String> steps = sessions.get(sessionId == null ? "" : sessionId);
        // Returns a copy, so the caller cannot change the log and sees no later steps. An unknown
        // session gives an empty immutable list.
        return steps == null ? Collections.<String>emptyList() : new ArrayList<>(steps);
    }

    /** A third-party SDK's outcome for the session, with what was reported about it. */
    public void recordRate(String sessionId, String outcome, String payload) {
        // The step is stored as outcome and payload joined by a space. The lock is taken in
        // record.
        record(sessionId, outcome + " " + payload);
    }

    public synchronized void clearData() {
        sessions.clear();
    }

    public void startRequestSplashImg(String sessionId, long time) {
        record(sessionId, "splash_img_start@" + time);
    }

    public void endRequestSplashImg(String sessionId, long time) {
        record(sessionId, "splash_img_end@" + time);
    }

    public void requestSplashImgFail(String sessionId) {
        record(sessionId, "splash_img_fail");
    }

    public void startRequestThirdSplash(String sessionId, long time) {
        record(sessionId, "splash_third_start@" + time);
    }

    public void endRequestThirdSplash(String sessionId, long time) {
        record(sessionId, "splash_third_end@" + time);
    }

    public void showSplashAd(String sessionId) {
        record(sessionId, "splash_show");
    }

    public void showThirdSplashAd(String sessionId) {
        record(sessionId, "splash_third_show");
    }

    public void noSplashAd(String sessionId) {
        record(sessionId, "splash_none");
    }

    public void noSplashAdData(String sessionId) {
        record(sessionId, "splash_no_data");
    }

    public void requestSplashAdFail(String sessionId) {
        record(sessionId, "splash_fail");
    }

    public void requestSplashAdTimeOut(String sessionId) {
        record(sessionId, "splash_timeout");
    }

    public void endRequestCommonAd(String sessionId, int position, long time) {
        record(sessionId, "common_end:" + position + "@" + time);
    }

    public void startRequestCommonThirdAd(String sessionId, int position, long time) {
        record(sessionId, "common_third_start:" + position + "@" + time);
    }

    public void noCommonAd(String sessionId, int position) {
        record(sessionId, "common_none:" + position);
    }

    public void requestCommonAdFail(String sessionId, int position) {
        record(sessionId, "common_fail:" + position);
    }

    public void requestCommonAdTimeOut(String sessionId, int position) {
        record(sessionId, "common_timeout:" + position);
    }

    public void setCommonAdId(String sessionId, int position, long adId) {
        record(sessionId, "common_ad:" + position + "=" + adId);
    }

    public void showCommonAd(String sessionId, int position) {
        record(sessionId, "common_show:" + position);
    }

    public void startRequestCommonImg(String sessionId, int position, long time) {
        record(sessionId, "common_img_start:" + position + "@" + time);
    }

    public void endRequestCommonImg(String sessionId, int position, long time) {
        record(sessionId, "common_img_end:" + position + "@" + time);
    }

    public void requestCommonImgFail(String sessionId, int position) {
        record(sessionId, "common_img_fail:" + position);
    }

    /**
     * showType is stored as given, so show_type_value_4 gives bg_error:4.
     */
    public void requestBgError(String sessionId, int showType) {
        record(sessionId, "bg_error:" + showType);
    }

    /** A slot looked at without a session: position and whether its ad showed. */
    public void sendCommonStatistics(int position, boolean isShow) {
        // Stored under the empty session: position 7 not shown gives "slot:7 hidden".
        record("", "slot:" + position + (isShow ? " shown" : " hidden"));
    }

    public void sendCommonStatistics(int position) {
        // The one-argument form counts the slot as shown.
        sendCommonStatistics(position, true);
    }
}
