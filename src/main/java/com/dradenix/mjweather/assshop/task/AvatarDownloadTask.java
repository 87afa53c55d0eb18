/*
 * Runs AvatarFixHelper's resource fix for one avatar id on a background thread and reports to the
 * listener. Progress is reported once as 0 before the work starts. The end reports success, with a
 * null result counted as failure, or a cancel; isWorking marks the span in between.
 */
package com.dradenix.mjweather.assshop.task;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.weather.avatar.AvatarFixHelper;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * Downloads an avatar's resources and puts them in place (AvatarFixHelper does the work), telling
 * the listener the progress (up to 1000) and the end.
 */
public class AvatarDownloadTask extends MJAsyncTask<Void, Float, Boolean> {
    /**
     * Set in onPreExecute and cleared at the end or on cancel; volatile so a read from another
     * thread sees the latest value.
     */
    public volatile boolean isWorking;
    private final AvatarInfo avatarInfo;
    private final OnDownLoadListener listener;

    public AvatarDownloadTask(AvatarInfo avatarInfo, OnDownLoadListener listener) {
        super(ThreadPriority.NORMAL);
        this.avatarInfo = avatarInfo;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isWorking = true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        publishProgress(0f);
        return new AvatarFixHelper().fixAvatarResource(avatarInfo.id);
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        listener.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        isWorking = false;
        // A null Boolean from the helper becomes false instead of failing on unboxing.
        listener.onDownFinished(success != null && success);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        isWorking = false;
        listener.onDownCancel();
    }

    public interface OnDownLoadListener {
        void onProgressUpdate(float progress);

        void onDownFinished(boolean success);

        void onDownCancel();
    }
}
