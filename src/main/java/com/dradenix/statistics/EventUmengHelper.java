package com.dradenix.statistics;

import android.util.Log;

import org.json.JSONObject;

/**
 * The third-party analytics receiver. Its SDK is not part of this build, so its events and page
 * times are only written to the log.
 */
public class EventUmengHelper extends EventHelper {

    private static final String TAG = "EventUmengHelper";

    @Override
    void onEvent(EVENT_RECEIVER receiver, JSONObject record) {
        Log.d(TAG, record.toString());
    }

    @Override
    void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    @Override
    void onPageEnd(String page, long duration) {
        Log.d(TAG, "page end " + page + " after " + duration + " ms");
    }
}
