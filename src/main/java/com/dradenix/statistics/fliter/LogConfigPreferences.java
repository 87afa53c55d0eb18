package com.dradenix.statistics.fliter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the event log: when it was last sent to the server.
 */
public class LogConfigPreferences {

    private static final String LAST_EVENT_UPLOAD_TIME = "last_event_upload_time";

    private final SharedPreferences mPrefs;

    public LogConfigPreferences(Context context) {
        mPrefs = context.getSharedPreferences("log_config", Context.MODE_PRIVATE);
    }

    /** Milliseconds of the last successful upload, 0 if there was none. */
    public long getLastEventUploadTime() {
        return mPrefs.getLong(LAST_EVENT_UPLOAD_TIME, 0L);
    }

    public void setLastEventUploadTime(long time) {
        mPrefs.edit().putLong(LAST_EVENT_UPLOAD_TIME, time).apply();
    }
}
