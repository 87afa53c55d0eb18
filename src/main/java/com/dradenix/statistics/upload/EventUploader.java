package com.dradenix.statistics.upload;

import android.content.Context;
import android.util.Log;

import com.dradenix.statistics.EventWriterImpl;
import com.dradenix.statistics.fliter.LogConfigPreferences;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Sends the event log to the analytics server: the log's JSON lines are posted to
 * {@code <server>/statistics/event}, where server is the system property "mjweather.server"
 * (default the local server stand-in). The log is emptied once the server answers 2xx.
 */
public class EventUploader {

    private static final String TAG = "EventUploader";
    public static final String PATH = "/statistics/event";

    public static String serverUrl() {
        return System.getProperty("mjweather.server", "http://127.0.0.1:8080") + PATH;
    }

    public static void uploadEventLog() {
        EventWriterImpl writer = EventWriterImpl.getInstance();
        final File file = writer.getLogFile();
        if (file == null) {
            return;
        }
        final Context context = writer.getContext();
        writer.getExecutor().execute(() -> upload(context, file));
    }

    private static void upload(Context context, File file) {
        if (!file.exists() || file.length() == 0) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = Files.readAllBytes(file.toPath());
            connection = (HttpURLConnection) new URL(serverUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-ndjson; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code / 100 == 2) {
                file.delete();
                new LogConfigPreferences(context).setLastEventUploadTime(System.currentTimeMillis());
            } else {
                Log.w(TAG, "event upload answered " + code);
            }
        } catch (IOException e) {
            Log.w(TAG, "event upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
