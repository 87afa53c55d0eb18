/*
 * Handles the result of a banner image download started by NotificationHelper.prepareBannerImage.
 * It keeps the task, the payload and the sound flag needed to finish the job. A non-empty file
 * path leads to a banner notification built from that file. A failed download reports a status for
 * the task and shows nothing.
 */
package com.valnozo.sdk.notification;

import android.content.Context;
import android.text.TextUtils;

import com.valnozo.sdk.download.DownloadListener;
import com.valnozo.sdk.log.Logger;
import com.valnozo.sdk.task.PushTask;
import com.valnozo.sdk.util.StatusReporter;

import org.json.JSONObject;

final class BannerDownloadListener implements DownloadListener {
    final Context context;
    final PushTask task;
    final JSONObject json;
    final boolean allowDefaults;

    BannerDownloadListener(Context context, PushTask task, JSONObject json, boolean allowDefaults) {
        this.context = context;
        this.task = task;
        this.json = json;
        this.allowDefaults = allowDefaults;
    }

    @Override
    public final void onSuccess(String path) {
        // A success with an empty path is ignored, with no notification and no report.
        if (!TextUtils.isEmpty(path)) {
            Logger.info("GuardAD_NotificationShow", "banner image download success");
            NotificationHelper.showBannerNotification(this.context, this.task, this.json, path, this.allowDefaults);
        }
    }

    @Override
    public final void onError(Throwable error) {
        StatusReporter.report(this.task.extra, "90004");
        Logger.info("GuardAD_NotificationShow", "download banner error:" + error.toString());
    }
}
