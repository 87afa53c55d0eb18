/*
 * A settings row that, on a tap, deletes what sits inside the app's internal and external cache
 * directories on an IO thread, then shows a toast and calls the optional OnClearFinish listener
 * from onPostExecute. The clearing flag ties the tap and the background run together, and onResume
 * and onBindViewData do nothing.
 */
package com.dradenix.mjweather.me.control;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.viewcontrol.MJViewControl;

import java.io.File;

import moji.com.mjweather.R;

/**
 * The "clear cache" entry: a tap empties the app's caches (internal and external) in the
 * background, says so, and tells the listener, which shows the new size. type says where it sits
 * (1: settings).
 */
public class MeClearCacheViewControl extends MJViewControl<Void> implements View.OnClickListener {
    private final int type;
    private OnClearFinish onClearFinish;
    /**
     * Set on a tap and reset in onPostExecute; while it is true, further taps return at once, so
     * one control never starts a second run over the first.
     */
    private boolean clearing;

    public interface OnClearFinish {
        void onFinish();
    }

    public MeClearCacheViewControl(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setOnClearFinish(OnClearFinish onClearFinish) {
        this.onClearFinish = onClearFinish;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_me_clear_cache;
    }

    @Override
    protected void onCreatedView(View view) {
        view.setOnClickListener(this);
    }

    @Override
    protected void onBindViewData(Void data) {
    }

    public void onResume() {
    }

    @Override
    public void onClick(View v) {
        if (clearing) {
            return;
        }
        clearing = true;
        new MJAsyncTask<Void, Void, Void>(ThreadPriority.NORMAL) {
            @Override
            protected Void doInBackground(Void... voids) {
                Context app = AppDelegate.getAppContext();
                clear(app.getCacheDir());
                // getExternalCacheDir returns null when no shared storage is available; clear
                // treats null as nothing to do.
                clear(app.getExternalCacheDir());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                clearing = false;
                PatchedToast.makeText(getContext(), R.string.me_cache_cleared, Toast.LENGTH_SHORT).show();
                if (onClearFinish != null) {
                    onClearFinish.onFinish();
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /**
     * Empties dir depth-first but keeps dir itself: each subdirectory is emptied before its own
     * delete, because File.delete fails on a non-empty directory. A null dir, or one whose listing
     * fails, returns at once, and failed deletes are ignored.
     */
    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clear(child);
            }
            child.delete();
        }
    }
}
