package com.dradenix.statistics;

import org.json.JSONObject;

/**
 * The analytics server receiver: each event becomes a line of the event log, which EventUploader
 * sends to the server.
 */
public class EventServerHelper extends EventHelper {

    @Override
    void onEvent(EVENT_RECEIVER receiver, JSONObject record) {
        EventWriterImpl.getInstance().write(receiver, record);
    }
}
