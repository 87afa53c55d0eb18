package com.dradenix.statistics;

import org.json.JSONObject;

/**
 * One receiver of statistics events (see {@link EVENT_RECEIVER}). EventManager hands each event to
 * the helper of every receiver the event names, as a JSON record.
 */
public abstract class EventHelper {

    abstract void onEvent(EVENT_RECEIVER receiver, JSONObject record);

    void onPageStart(String page) {
    }

    void onPageEnd(String page, long duration) {
    }
}
