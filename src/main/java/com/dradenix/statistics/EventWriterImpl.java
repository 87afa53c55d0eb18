package com.dradenix.statistics;

import android.content.Context;
import android.util.Log;

import com.dradenix.statistics.upload.EventUploader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The event log: one JSON line per server-bound event, appended on one background thread to
 * files/event_log/event.log. Lines written before init wait in memory.
 */
public class EventWriterImpl {

    private static final String TAG = "EventWriterImpl";
    private static final EventWriterImpl sInstance = new EventWriterImpl();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<String> mPending = new ArrayList<>();
    private File mFile;
    private Context mContext;

    public static EventWriterImpl getInstance() {
        return sInstance;
    }

    /** Gives the log its file; a second call keeps the first. */
    synchronized void init(Context context) {
        if (mFile != null) {
            return;
        }
        mContext = context;
        mFile = new File(new File(context.getFilesDir(), "event_log"), "event.log");
        List<String> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (String line : pending) {
            append(line);
        }
    }

    /** The application context, or null before EventManager.init. */
    public synchronized Context getContext() {
        return mContext;
    }

    /** The log file, or null before EventManager.init. */
    public synchronized File getLogFile() {
        return mFile;
    }

    /** The thread that writes and uploads the log, so the two never overlap. */
    public ExecutorService getExecutor() {
        return mExecutor;
    }

    synchronized void write(EVENT_RECEIVER receiver, JSONObject record) {
        String line;
        try {
            line = new JSONObject(record.toString()).put("receiver", receiver.name()).toString();
        } catch (JSONException e) {
            return;
        }
        if (mFile == null) {
            mPending.add(line);
        } else {
            append(line);
        }
    }

    private void append(final String line) {
        final File file = mFile;
        mExecutor.execute(() -> {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "write " + file, e);
            }
        });
    }

    /**
     * The device registration has finished: the events logged while it ran are sent on now that
     * they can be told apart by device.
     */
    public void onRegisterDone(boolean success) {
        if (success) {
            EventUploader.uploadEventLog();
        }
    }
}
