/*
 * Runnable that NotificationHelper.scheduleNotification posts with a delay; when it runs, it posts
 * the prepared notification and reports a status for the task.
 */
package com.valnozo.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;

import com.valnozo.sdk.log.Logger;
import com.valnozo.sdk.task.PushTask;
import com.valnozo.sdk.util.StatusReporter;

final class DelayedNotifyTask implements Runnable {
    final NotificationManager manager;
    final PushTask task;
    final Notification notification;

    DelayedNotifyTask(NotificationManager manager, PushTask task, Notification notification) {
        this.manager = manager;
        this.task = task;
        this.notification = notification;
    }

    @Override
    public final void run() {
        // The id comes from the content hash, so a task with the same content replaces the shown
        // notification rather than adding another.
        manager.notify(task.md5.hashCode(), notification);
        Logger.info("GuardAD_NotificationShow", "notification show:" + task.extra);
        StatusReporter.report(task.extra, "10000");
    }
}
