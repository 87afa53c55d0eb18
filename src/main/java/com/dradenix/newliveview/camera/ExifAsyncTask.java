/*
 * Reads EXIF data for a batch of items on a background thread and signals completion through a
 * callback that runs at most once. onPreExecute arms a timeout on the view, and doInBackground
 * fills each item through ExifUtils.getExif. Whichever comes first, onPostExecute or the timeout,
 * runs the callback and clears it, so the other finds null.
 */
package com.dradenix.newliveview.camera;

import android.content.ContentResolver;
import android.view.View;

import com.dradenix.entity.LiveViewItem;
import com.dradenix.location.MJLocationManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.Collection;

public class ExifAsyncTask extends MJAsyncTask<Integer, Integer, Integer> {

    /**
     * Milliseconds after which the finish callback runs even if the task has not completed.
     */
    public static final int OVER_TIME = 5001;
    private Collection<LiveViewItem> items;
    private MJLocationManager locationManager;
    private Runnable finishCallback;
    private View view;

    public ExifAsyncTask(ThreadPriority priority, Collection<LiveViewItem> items, final View view,
                         final Runnable finishCallback) {
        super(priority);
        this.items = items;
        this.finishCallback = finishCallback;
        this.view = view;
    }

    @Override
    protected void onPreExecute() {
        locationManager = new MJLocationManager();
        // The timeout is posted to the view's UI thread, so slow reads or geocoding cannot hold
        // the caller past OVER_TIME.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finishCallback != null) {
                    finishCallback.run();
                    finishCallback = null;
                }
            }
        }, OVER_TIME);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        ContentResolver contentResolver = view.getContext().getContentResolver();
        for (LiveViewItem item : items) {
            ExifUtils.getExif(item, locationManager, contentResolver);
        }
        // Items are filled in place; the returned value is not used.
        return null;
    }

    @Override
    protected void onPostExecute(Integer aVoid) {
        if (finishCallback != null) {
            finishCallback.run();
            finishCallback = null;
        }
    }
}
