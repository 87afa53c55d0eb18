/*
 * Posts the event log to the analytics server and empties it after a 2xx answer. uploadEventLog
 * does nothing until the writer has a file, and otherwise queues upload on the writer's single
 * thread, so reading and deleting the file never overlap an append. Every non-empty line that
 * parses becomes one element of the posted events array. On a non-2xx answer or an I/O or JSON
 * error, the file stays for the next call.
 */
package com.dradenix.statistics.upload;

import android.content.Context;
import android.util.Log;

import com.dradenix.requestcore.ServerAddress;
import com.dradenix.statistics.EventWriterImpl;
import com.dradenix.statistics.fliter.LogConfigPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sends the event log to the analytics server: the log's records are posted as the JSON object
 * {"events": [record, ...]} to {@link #UPLOAD_URL}, which goes where the request core's one server
 * setting (ServerAddress, system property "mj.server") points. The log is emptied
 * once the server answers 2xx, and kept for the next upload otherwise.
 */
public class EventUploader {

    private static final String TAG = "EventUploader";
    public static final String UPLOAD_URL = "https://stat.weather-app.example/event/upload";

    public static String serverUrl() {
        return ServerAddress.resolve(UPLOAD_URL);
    }

    public static void uploadEventLog() {
        EventWriterImpl writer = EventWriterImpl.getInstance();
        final File file = writer.getLogFile();
        // The file is null until EventManager.init, and then nothing can be sent.
        if (file == null) {
            return;
        }
        final Context context = writer.getContext();
        // Appends run on this same executor, so no line can be added between reading the file and
        // deleting it.
        writer.getExecutor().execute(() -> upload(context, file));
    }

    private static void upload(Context context, File file) {
        // A missing or empty log sends no request.
        if (!file.exists() || file.length() == 0) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            JSONArray events = new JSONArray();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    try {
                        events.put(new JSONObject(line));
                    } catch (JSONException e) {
                        Log.w(TAG, "skipping malformed event record: " + e);
                    }
                }
            }
            byte[] body = new JSONObject().put("events", events).toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(serverUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Integer division picks the status class: 204 / 100 is 2, which counts as success,
            // while 304 / 100 is 3 and keeps the log.
            if (code / 100 == 2) {
                file.delete();
                // The time is stored only after a successful upload.
                new LogConfigPreferences(context).setLastEventUploadTime(System.currentTimeMillis());
            } else {
                Log.w(TAG, "event upload answered " + code);
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "event upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
