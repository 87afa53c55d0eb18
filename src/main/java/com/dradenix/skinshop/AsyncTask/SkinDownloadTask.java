/*
 * Runs one skin download as a background task. onPreExecute subscribes to the event bus and posts
 * progress 0. doInBackground downloads the package to a temporary zip, unpacks it and writes the
 * shop's XML beside it. onPostExecute posts success or failure. Progress is only ever reported as
 * 0, 50 and 100. The task unregisters from the event bus in onPostExecute or in onCancelled,
 * whichever ends it.
 */
package com.dradenix.skinshop.AsyncTask;

import android.content.Context;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.bus.Bus;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.skinshop.entiy.BaseDownloadEvent;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SKinDetailCancelEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Downloads a skin's package from the shop (its SkinZipAddress) and unpacks it under the cache
 * folder skin/<id>, with the shop's description of it kept beside as skininfo.txt, where the
 * local skins are listed from. Posts BaseDownloadEvent as it goes; the detail page's
 * SKinDetailCancelEvent for this skin stops it.
 */
public class SkinDownloadTask extends MJAsyncTask<Void, Integer, Boolean> {

    private final Context context;
    private final SkinSDInfo skinInfo;
    private final String skinXml;

    public SkinDownloadTask(Context context, SkinSDInfo skinInfo, String skinXml) {
        super(ThreadPriority.NORMAL);
        // The application context is kept because the task can outlive the page that started it.
        this.context = context.getApplicationContext();
        this.skinInfo = skinInfo;
        this.skinXml = skinXml;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Progress 0 lets the detail page switch its button to the downloading state before any
        // work starts.
        Bus.getInstance().post(new BaseDownloadEvent(skinInfo.getId(), BaseDownloadEvent.STATE_PROGRESS, 0));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String id = skinInfo.getId();
        // The zip goes in the cache folder for the ID "temp" and is named after the skin, while
        // the skin itself unpacks into the folder for its own ID.
        File temp = new File(SkinFolder.getSkinCachesByID(context, "temp"), id + ".zip");
        File folder = SkinFolder.getSkinCachesByID(context, id);
        try {
            temp.getParentFile().mkdirs();
            // A failed download, or a cancel that arrived during it, returns false before the old
            // skin folder is touched, so an earlier install of this skin survives.
            if (!MJDownLoadManager.getInstance().startDownloadSync(new MJDownloadRequest(skinInfo.getSkinZipAddress(), temp.getAbsolutePath()))
                    || isCancelled()) {
                return false;
            }
            // The halfway mark: the download is the first half of the work, and unpacking and
            // saving are the second.
            publishProgress(50);
            // Clears any earlier copy so that files from an older package don't mix with the new
            // one.
            Util.delFolder(folder.getAbsolutePath());
            // A package without setting.xml at its top counts as broken; SkinDetailActivity and
            // validSkin test for the same file.
            if (!FileTool.unzip(temp.getAbsolutePath(), folder.getAbsolutePath()) || !new File(folder, "setting.xml").exists()) {
                Util.delFolder(folder.getAbsolutePath());
                return false;
            }
            // The XML is saved only when the caller had it; without it the skin still installs,
            // just without skininfo.txt.
            if (skinXml != null) {
                try (FileOutputStream out = new FileOutputStream(new File(folder, "skininfo.txt"))) {
                    out.write(skinXml.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A cancel that arrives during unpacking or writing removes the half-installed folder.
            if (isCancelled()) {
                Util.delFolder(folder.getAbsolutePath());
                return false;
            }
            return true;
        } catch (Exception e) {
            MJLogger.e("SkinDownloadTask", e);
            Util.delFolder(folder.getAbsolutePath());
            return false;
        } finally {
            // Runs on every return and on exceptions, so no zip is left in temp.
            temp.delete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the single value that each publishProgress call passes.
        Bus.getInstance().post(new BaseDownloadEvent(skinInfo.getId(), BaseDownloadEvent.STATE_PROGRESS, values[0]));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);
        EventBus.getDefault().unregister(this);
        // ok is a boxed Boolean, so a null result is treated as a failure.
        if (ok != null && ok) {
            Bus.getInstance().post(new BaseDownloadEvent(skinInfo.getId(), BaseDownloadEvent.STATE_SUCCESS, 100));
            // Besides the per-skin event, a string event named after SKIN_DOWNLOAD_SUCCESS goes
            // out for listeners that don't track a single skin.
            String name = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
            Bus.getInstance().post(name, name);
        } else {
            Bus.getInstance().post(new BaseDownloadEvent(skinInfo.getId(), BaseDownloadEvent.STATE_FAILED, 0));
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinDetailCancel(SKinDetailCancelEvent event) {
        // Only a cancel for this task's own skin stops it; doInBackground then ends at its next
        // isCancelled check.
        if (event != null && skinInfo.getId().equals(event.skinId)) {
            cancel(true);
        }
    }
}
