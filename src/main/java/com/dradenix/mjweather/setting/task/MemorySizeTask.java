/*
 * Sums the file sizes under the app's internal and external cache directories in doInBackground
 * and turns the byte count into text. onPostExecute passes that text to the callback if one was
 * given.
 */
package com.dradenix.mjweather.setting.task;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.util.Locale;

/** Measures the app's caches (internal and external) and reports their size as text, e.g. "1.5MB". */
public class MemorySizeTask extends MJAsyncTask<Void, Void, String> {

    public interface Callback {
        void onSize(String size);
    }

    private final Callback callback;

    public MemorySizeTask(ThreadPriority priority, Callback callback) {
        super(priority);
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A null external cache directory counts as 0 bytes.
        long bytes = size(AppDelegate.getAppContext().getCacheDir()) + size(AppDelegate.getAppContext().getExternalCacheDir());
        return format(bytes);
    }

    @Override
    protected void onPostExecute(String size) {
        if (callback != null) {
            callback.onSize(size);
        }
    }

    static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    static String format(long bytes) {
        // Examples: 1023 gives "1023B", 1536 gives "1.5KB" and 1572864 gives "1.5MB". Locale.US
        // keeps a dot as the decimal mark.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }
}
