/*
 * Handles the result of a large icon download started by NotificationHelper.prepareLargeIcon.
 * Success and failure both go on to show the notification. The downloaded path is not passed
 * along, because showLargeIconNotification looks up the cached file itself and falls back to the
 * app icon when the file is absent.
 */
package com.valnozo.sdk.notification;

import android.content.Context;
import android.text.TextUtils;

import com.valnozo.sdk.download.DownloadListener;
import com.valnozo.sdk.log.Logger;
import com.valnozo.sdk.task.PushTask;

import org.json.JSONObject;

final class LargeIconDownloadListener implements DownloadListener {
    final Context context;
    final PushTask task;
    final JSONObject json;
    final boolean allowDefaults;

    LargeIconDownloadListener(Context context, PushTask task, JSONObject json, boolean allowDefaults) {
        this.context = context;
        this.task = task;
        this.json = json;
        this.allowDefaults = allowDefaults;
    }

    @Override
    public final void onSuccess(String path) {
        // A success with an empty path shows nothing and reports nothing.
        if (!TextUtils.isEmpty(path)) {
            Logger.info("GuardAD_NotificationShow", "large Icon download success");
            NotificationHelper.showLargeIconNotification(this.context, this.task, this.json, this.allowDefaults);
        }
    }

    @Override
    public final void onError(Throwable error) {
        Logger.info("GuardAD_NotificationShow", "download large Icon error:" + error.toString());
        NotificationHelper.showLargeIconNotification(this.context, this.task, this.json, this.allowDefaults);
    }
}
