package com.dradenix.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What one event carries besides its tag and value: an extra receiver with its parameters (for
 * example an ad monitor's), the ad's own statistics parameters and the real-time fields.
 */
public class EventParams {

    /** A receiver the event also goes to, beyond its tag's own receivers. */
    public EVENT_RECEIVER mReceiver;
    public String mReceiverParams;
    public String mNewAdParams;

    public int mRTType = -1;
    public long mRTId;
    public RT_EVENT_TYPE mRTEventType;
    public int mRTCount;

    /**
     * Builds the property object of an event: the values in order under property1, property2 ...
     */
    public static JSONObject getProperty(Object... values) {
        JSONObject property = new JSONObject();
        if (values == null) {
            return property;
        }
        for (int i = 0; i < values.length; i++) {
            try {
                property.put("property" + (i + 1), values[i]);
            } catch (JSONException ignored) {
                // A non-finite number has no JSON form; that property is left out.
            }
        }
        return property;
    }

    public EventParams setParams(EVENT_RECEIVER receiver, String params) {
        mReceiver = receiver;
        mReceiverParams = params;
        return this;
    }

    public EventParams setNewAdParams(String params) {
        mNewAdParams = params;
        return this;
    }

    /** A real-time event: the kind of object, its id, what happened to it and how often. */
    public EventParams setRTParams(int type, long id, RT_EVENT_TYPE eventType, int count) {
        mReceiver = EVENT_RECEIVER.RT_SERVER;
        mRTType = type;
        mRTId = id;
        mRTEventType = eventType;
        mRTCount = count;
        return this;
    }
}
