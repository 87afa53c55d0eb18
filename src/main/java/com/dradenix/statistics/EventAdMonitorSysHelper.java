package com.dradenix.statistics;

import android.util.Log;

import org.json.JSONObject;

/**
 * The ad monitoring receiver. Its monitor addresses belong to outside ad parties, which no run
 * calls, so its events are only written to the log.
 */
public class EventAdMonitorSysHelper extends EventHelper {

    @Override
    void onEvent(EVENT_RECEIVER receiver, JSONObject record) {
        Log.d("EventAdMonitorSysHelper", record.toString());
    }
}
