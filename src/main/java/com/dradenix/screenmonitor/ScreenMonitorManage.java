package com.dradenix.screenmonitor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the phone's pictures for screenshots while a page has capture on (addCaptureFunction
 * until disableCapture): a new picture whose path names a screenshot, saved after capture was
 * turned on, is told to the listeners (counting) and handed to the page to share.
 */
public class ScreenMonitorManage {
    /** The screenshot shows the whole screen as it was saved. */
    public static final int HEIGHT_FULL_SCREEN = 0;

    /** Told of each screenshot taken, with the capture type of the page shown. */
    public interface OnTakeScreenshotListener {
        void onTakeScreenshot(String captureType);
    }

    private final List<OnTakeScreenshotListener> listeners = new ArrayList<>();
    private ScreenshotMonitorBack back;
    private ContentObserver observer;
    private long enabledAt;
    private String lastPath;

    public void addTakeScreenshotListener(OnTakeScreenshotListener listener) {
        listeners.add(listener);
    }

    public void addCaptureFunction(ScreenshotMonitorBack back) {
        this.back = back;
        if (observer != null) {
            return;
        }
        enabledAt = System.currentTimeMillis();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestPicture();
            }
        };
        AppDelegate.getAppContext().getContentResolver()
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void disableCapture() {
        if (observer != null) {
            AppDelegate.getAppContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        back = null;
    }

    private void checkLatestPicture() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = AppDelegate.getAppContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long addedMillis = cursor.getLong(1) * 1000;
            if (path == null || path.equals(lastPath) || addedMillis < enabledAt - 1000
                    || !path.toLowerCase(Locale.ROOT).contains("screenshot")) {
                return;
            }
            lastPath = path;
            ScreenshotMonitorBack page = back;
            if (page == null) {
                return;
            }
            for (OnTakeScreenshotListener listener : listeners) {
                listener.onTakeScreenshot(page.getCaptureType());
            }
            page.hasScreenBitmap(path, HEIGHT_FULL_SCREEN);
        } catch (RuntimeException e) {
            // Without the permission to read pictures no screenshot is offered.
            MJLogger.e("ScreenMonitorManage", e);
        }
    }
}
