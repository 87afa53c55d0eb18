/*
 * Builds one JSON record per statistics event and hands it to the helpers of the receivers that
 * the event's tag lists, plus the extra receiver from EventParams. Every public notifEvent
 * overload fills in defaults and ends in the private notifEvent. A helper is created by reflection
 * the first time its receiver is used, and then reused. Page timing is kept in a separate static
 * map: onPageStart stamps a start time, and onPageEnd removes it and passes the elapsed
 * milliseconds to one receiver's helper.
 */
package com.dradenix.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Records the app's statistics events: each event goes to the helper of every receiver its tag
 * names (EVENT_RECEIVER), and to the extra receiver its EventParams name.
 */
public class EventManager {

    private static final String TAG = "EventManager";

    private static final EventManager sInstance = new EventManager();
    /**
     * Keyed by page name. A second onPageStart for the same page overwrites the earlier start
     * time.
     */
    private static final Map<String, Long> sPageStarts = new HashMap<>();

    /**
     * Filled lazily by helper(), and only read or written inside that synchronized method.
     */
    private final Map<EVENT_RECEIVER, EventHelper> mHelpers = new EnumMap<>(EVENT_RECEIVER.class);
    private String mChannel = "";
    private boolean mDebug;

    public static EventManager getInstance() {
        return sInstance;
    }

    private EventManager() {
    }

    /**
     * Gives the event log its place in the app's files; events recorded before this wait in memory.
     */
    public void init(Context context, String channel, boolean debug, boolean isMainProcess) {
        mChannel = channel == null ? "" : channel;
        mDebug = debug;
        // Only the first call reaches the writer's init, so a later call can change the channel
        // and debug flag but not the log location.
        EventWriterImpl.getInstance().init(context.getApplicationContext());
    }

    public void notifEvent(IEVENT_TAG tag) {
        // A duration of -1 and null parts mean absent; the record leaves those keys out.
        notifEvent(tag, "", -1L, null, null, null);
    }

    public void notifEvent(IEVENT_TAG tag, String value) {
        notifEvent(tag, value, -1L, null, null, null);
    }

    public void notifEvent(IEVENT_TAG tag, String value, long duration) {
        notifEvent(tag, value, duration, null, null, null);
    }

    public void notifEvent(IEVENT_TAG tag, String value, JSONObject property) {
        notifEvent(tag, value, -1L, property, null, null);
    }

    public void notifEvent(IEVENT_TAG tag, String value, EventParams params) {
        notifEvent(tag, value, -1L, null, null, params);
    }

    public void notifEvent(IEVENT_TAG tag, String value, long duration, JSONObject property) {
        notifEvent(tag, value, duration, property, null, null);
    }

    public void notifEvent(IEVENT_TAG tag, String value, long duration, JSONObject property, Map<String, ?> customMap) {
        notifEvent(tag, value, duration, property, customMap, null);
    }

    /**
     * An event whose properties are the given values in order (property1, property2 ...).
     */
    public void notifEventWithProperty(IEVENT_TAG tag, String value, Object... properties) {
        notifEvent(tag, value, -1L, EventParams.getProperty(properties), null, null);
    }

    public static void onPageStart(String page) {
        synchronized (sPageStarts) {
            // elapsedRealtime is used because it does not jump when the wall clock is changed.
            sPageStarts.put(page, SystemClock.elapsedRealtime());
        }
        sInstance.helper(EVENT_RECEIVER.UMENG).onPageStart(page);
    }

    /** Ends a page started by onPageStart; a page never started is ignored. */
    public static void onPageEnd(String page) {
        Long start;
        synchronized (sPageStarts) {
            // Removing the start means a second onPageEnd for the same page finds null and reports
            // nothing.
            start = sPageStarts.remove(page);
        }
        if (start != null) {
            sInstance.helper(EVENT_RECEIVER.UMENG).onPageEnd(page, SystemClock.elapsedRealtime() - start);
        }
    }

    private void notifEvent(IEVENT_TAG tag, String value, long duration, JSONObject property, Map<String, ?> customMap, EventParams params) {
        if (tag == null) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("event", tag.name());
            record.put("time", System.currentTimeMillis());
            record.put("channel", mChannel);
            if (!TextUtils.isEmpty(value)) {
                record.put("value", value);
            }
            // A duration of 0 is still recorded; only negative values are left out.
            if (duration >= 0) {
                record.put("duration", duration);
            }
            if (property != null) {
                record.put("property", property);
            }
            if (customMap != null) {
                record.put("custom", new JSONObject(customMap));
            }
            if (params != null) {
                putParams(record, params);
            }
        } catch (JSONException e) {
            Log.e(TAG, "event " + tag.name(), e);
            // A record that fails to build reaches no receiver at all.
            return;
        }
        if (mDebug) {
            Log.d(TAG, record.toString());
        }
        EVENT_RECEIVER[] nodes = tag.getNodes();
        for (EVENT_RECEIVER node : nodes) {
            // Each helper gets the same record object; the server helper writes a copy with its
            // receiver name added, so one receiver's line does not leak into another's.
            helper(node).onEvent(node, record);
        }
        // The extra receiver is skipped when the tag already lists it. For example, a tag with
        // nodes [A] and params naming A delivers once, not twice.
        if (params != null && params.mReceiver != null && !contains(nodes, params.mReceiver)) {
            helper(params.mReceiver).onEvent(params.mReceiver, record);
        }
    }

    private static void putParams(JSONObject record, EventParams params) throws JSONException {
        if (params.mReceiverParams != null) {
            record.put("receiver_params", params.mReceiverParams);
        }
        if (params.mNewAdParams != null) {
            record.put("ad_params", params.mNewAdParams);
        }
        // The real-time fields are written together, and only when an event type is set;
        // setRTParams sets them all.
        if (params.mRTEventType != null) {
            record.put("rt_type", params.mRTType);
            record.put("rt_id", params.mRTId);
            record.put("rt_event", params.mRTEventType.name());
            record.put("rt_count", params.mRTCount);
        }
    }

    private static boolean contains(EVENT_RECEIVER[] nodes, EVENT_RECEIVER receiver) {
        for (EVENT_RECEIVER node : nodes) {
            if (node == receiver) {
                return true;
            }
        }
        return false;
    }

    /** The receiver's helper, made once from the class its EVENT_RECEIVER names. */
    private synchronized EventHelper helper(EVENT_RECEIVER receiver) {
        EventHelper helper = mHelpers.get(receiver);
        if (helper == null) {
            try {
                // This needs a public no-argument constructor; if that fails, the
                // IllegalStateException propagates out of the notifEvent or page call.
                helper = receiver.mReceiverClz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("receiver " + receiver, e);
            }
            mHelpers.put(receiver, helper);
        }
        return helper;
    }
}
