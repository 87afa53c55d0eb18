/*
 * Turns an encrypted push payload received by broadcast into a delayed system notification,
 * reporting a status code through StatusReporter at each outcome. handleReceivedIntent decrypts
 * the payload, drops expired messages and finds or creates a PushTask keyed by a content hash. It
 * then passes the task to showNotification, which checks the SDK switch, the notification
 * permission and the task's remaining repeats. Style 1 goes through prepareLargeIcon and style 4
 * through prepareBannerImage; each uses a cached image file or downloads one and resumes in a
 * listener. Both paths end in buildNotification and scheduleNotification, which posts after a
 * random delay and stores the task.
 */
package com.valnozo.sdk.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.valnozo.sdk.config.SdkConfig;
import com.valnozo.sdk.core.executor.DownloadExecutor;
import com.valnozo.sdk.data.TaskRepository;
import com.valnozo.sdk.download.DownloadRequest;
import com.valnozo.sdk.download.ImageDownloadTask;
import com.valnozo.sdk.log.Logger;
import com.valnozo.sdk.task.PushTask;
import com.valnozo.sdk.util.CryptoUtils;
import com.valnozo.sdk.util.DeviceUtils;
import com.valnozo.sdk.util.FileUtils2;
import com.valnozo.sdk.util.Md5Utils;
import com.valnozo.sdk.util.StatusReporter;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationHelper {
    /**
     * Falls back to a framework icon when the host app has no resource named qts_push_small, so
     * setSmallIcon always receives a non-zero id.
     */
    private static int getDefaultSmallIcon(Context context) {
        int iconResId = getIconResId(context, "qts_push_small");
        if (iconResId == 0) {
            return android.R.drawable.sym_action_email;
        }
        return iconResId;
    }

    /**
     * Looks the name up as a mipmap first, then as a drawable, and returns 0 when neither exists;
     * callers treat 0 as not found.
     */
    private static int getIconResId(Context context, String name) {
        int identifier = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return identifier == 0 ? context.getResources().getIdentifier(name, "drawable", context.getPackageName()) : identifier;
    }

    /**
     * Applies the payload settings shared by both styles, and callers add the title, text, large
     * icon or custom view afterwards. The extra and md5Msg values go into both pending intents so
     * that the click and dismiss broadcasts identify the task.
     */
    private static Notification.Builder buildNotification(Context context, String extra, JSONObject json, String md5Msg, boolean allowDefaults) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = createChannelBuilder(context, json);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentIntent(createClickIntent(context, extra, json.optString("url"), md5Msg));
        builder.setDeleteIntent(createCancelIntent(context, extra, md5Msg));
        builder.setAutoCancel(true);
        // A smallicon name that matches no resource gives 0 and so falls back to the default icon.
        int iconResId = json.has("smallicon") ? getIconResId(context, json.optString("smallicon")) : 0;
        if (iconResId == 0) {
            iconResId = getDefaultSmallIcon(context);
        }
        builder.setSmallIcon(iconResId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && json.has("color")) {
            builder.setColor(Color.parseColor(json.optString("color")));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && json.has("group")) {
            builder.setGroup(json.optString("group"));
        }
        if (json.has("priority")) {
            int priority = json.optInt("priority");
            // Values outside -2 to 2 are reset to 0; for example, a priority of 5 becomes 0.
            if (priority > 2 || priority < -2) {
                priority = 0;
            }
            builder.setPriority(priority);
        }
        if (json.has("soundrule")) {
            int soundRule = json.optInt("soundrule");
            // Rule 2 applies defaults regardless of the caller, while rule 1 applies them only
            // when allowDefaults is true, which handleReceivedIntent passes.
            if ((soundRule == 1 && allowDefaults) || soundRule == 2) {
                builder.setDefaults(1);
            }
        }
        return builder;
    }

    /**
     * Creates the channel through reflection only when the manager has none with that id, using
     * the channel, channelName and channelLevel values with defaults of "Default" and the default
     * importance. An existing channel is reused unchanged, so a later payload's name or level does
     * not alter it. Any reflection failure is logged, and the builder is returned without a
     * channel id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification.Builder createChannelBuilder(Context context, JSONObject json) {
        String channelId = json.optString("channel", "Default");
        String channelName = json.optString("channelName", "Default");
        int channelLevel = json.optInt("channelLevel", NotificationManager.IMPORTANCE_DEFAULT);
        Notification.Builder builder = new Notification.Builder(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Class<?> channelClass = Class.forName("android.app.NotificationChannel");
            Constructor<?> constructor = channelClass.getConstructor(String.class, CharSequence.class, Integer.TYPE);
            if (constructor != null) {
                Class<?> managerClass = notificationManager.getClass();
                if (((Parcelable) managerClass.getMethod("getNotificationChannel", String.class).invoke(notificationManager, channelId)) == null) {
                    Parcelable parcelable = (Parcelable) constructor.newInstance(channelId, channelName, Integer.valueOf(channelLevel));
                    Method method = managerClass.getMethod("createNotificationChannel", Class.forName("android.app.NotificationChannel"));
                    // The sound must be cleared before createNotificationChannel, because changes
                    // made to the channel object after registration are not applied.
                    channelClass.getMethod("setSound", Uri.class, AudioAttributes.class).invoke(parcelable, null, null);
                    method.invoke(notificationManager, parcelable);
                }
                // Runs for both new and existing channels, so the builder is attached to the
                // channel either way.
                builder.getClass().getMethod("setChannelId", String.class).invoke(builder, channelId);
            }
        } catch (Exception e) {
            Logger.warn("GuardAD_NotificationShow", e.toString());
        }
        return builder;
    }

    /**
     * Both intents share the same action and package and are told apart by the action extra.
     * Intent equality ignores extras, so the random request code from 0 to 999 is what separates
     * the pending intents of different notifications.
     */
    private static PendingIntent createCancelIntent(Context context, String extra, String md5Msg) {
        Intent intent = new Intent("com.igexin.sdk.guard.action.notification,burying.point");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", "com.guard.action.notification.cancel");
        intent.putExtra("extra", extra);
        intent.putExtra("md5msg", md5Msg);
        return PendingIntent.getBroadcast(context, new Random().nextInt(1000), intent, 1073741824);
    }

    /**
     * Carries the payload url in addition to the task identifiers; since optString is used, the
     * url is an empty string when the payload has none.
     */
    private static PendingIntent createClickIntent(Context context, String extra, String url, String md5Msg) {
        Intent intent = new Intent("com.igexin.sdk.guard.action.notification,burying.point");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", "com.guard.action.notification.click");
        intent.putExtra("extra", extra);
        intent.putExtra("url", url);
        intent.putExtra("md5msg", md5Msg);
        return PendingIntent.getBroadcast(context, new Random().nextInt(1000), intent, 134217728);
    }

    /**
     * The task is saved at once while the notification posts later on the main thread, so the
     * stored task exists before anything is shown.
     */
    private static void scheduleNotification(Context context, Notification notification, PushTask pushTask) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delay is in whole seconds: minShowDelay plus a random share of showDelayRange,
        // rounded and then scaled to milliseconds. For example, with 5, 10 and a random value of
        // 0.37, the sum 8.7 rounds to 9, giving 9000 ms.
        long delay = (Math.round(Math.random() * ((double) SdkConfig.showDelayRange) + ((double) SdkConfig.minShowDelay)) * 1000) * 1;
        Logger.info("GuardAD_NotificationShow", "show delay:" + delay + ",notifyid:" + pushTask.md5.hashCode());
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedNotifyTask(notificationManager, pushTask, notification), delay);
        TaskRepository.getInstance().saveTask(pushTask);
    }

    /**
     * Entry point for a received push broadcast, and it reports the given status for every message
     * before any check. The extra string joins cid, appid, taskid and messageid with "|" and
     * identifies the task in every later report; an absent extra appears there as "null".
     */
    public static void handleReceivedIntent(Context context, Intent intent, String status) {
        String ruleLog;
        String message = intent.getStringExtra("msg");
        String cid = intent.getStringExtra("cid");
        String appId = intent.getStringExtra("appid");
        String taskId = intent.getStringExtra("taskid");
        String messageId = intent.getStringExtra("messageid");
        boolean noShow = intent.getBooleanExtra("noshow", false);
        String extra = cid + "|" + appId + "|" + taskId + "|" + messageId;
        Logger.info("GuardAD_NotificationShow", "receive notification from extra:" + extra + ";noshow:" + noShow);
        StatusReporter.report(extra, status);
        // A noshow message is reported and dropped before decryption.
        if (noShow) {
            StatusReporter.report(extra, "90007");
            return;
        }
        try {
            String decrypted = CryptoUtils.decrypt(message);
            Logger.info("GuardAD_NotificationShow", "decrypt msg:" + decrypted);
            JSONObject json = new JSONObject(decrypted);
            String title = json.optString("title");
            String content = json.optString("content");
            String url = json.optString("url");
            String bannerUrl = json.optString("bannerurl");
            // The defaults are one repeat, no interval, expiry 24 hours from now and timeout rule
            // 2.
            int repeat = json.optInt("repeat", 1);
            long interval = json.optLong("interval", 0);
            long expire = json.optLong("expire", System.currentTimeMillis() + 86400000);
            int timeoutRule = json.optInt("timeoutrule", 2);
            // The hash keys tasks by content: the same title, content, url and banner url give the
            // same md5, and missing fields count as empty strings.
            String md5 = Md5Utils.md5(title + content + url + bannerUrl);
            if (expire < System.currentTimeMillis()) {
                StatusReporter.report(extra, "90010");
                Logger.info("GuardAD_NotificationShow", "task already expired:" + expire + "; extra:" + extra);
                return;
            }
            PushTask pushTask = null;
            // The timeout rule picks the cutoff passed to findTask. Rule 0 never looks up and
            // always starts a fresh task, rule 1 uses the last 24 hours, and 2 or any other value
            // uses the start of the current day.
            if (timeoutRule == 0) {
                pushTask = new PushTask(md5, extra, repeat, System.currentTimeMillis(), expire, interval, 0, message);
                ruleLog = "timeout rule = 0, execute with no limit";
            } else if (timeoutRule == 1) {
                long timeout = System.currentTimeMillis() - 86400000;
                pushTask = TaskRepository.getInstance().findTask(md5, timeout);
                ruleLog = "timeout rule = 1,timeout = " + timeout;
            } else {
                long now = System.currentTimeMillis();
                // start of the current day in UTC+8
                long timeout = now - ((28800000 + now) % 86400000);
                pushTask = TaskRepository.getInstance().findTask(md5, timeout);
                ruleLog = "timeout rule = 2,timeout = " + timeout;
            }
            Logger.info("GuardAD_NotificationShow", ruleLog);
            // A stored task found for this hash is reused with its own repeat and state, which
            // showNotification then checks; otherwise a fresh task starts with state 0.
            if (pushTask == null) {
                Logger.info("GuardAD_NotificationShow", "create a new task:" + md5);
                pushTask = new PushTask(md5, extra, repeat, System.currentTimeMillis(), expire, interval, 0, message);
            }
            showNotification(context, pushTask, json, true);
        } catch (JSONException e) {
            Logger.error("GuardAD_NotificationShow", e.toString());
        }
    }

    /**
     * Needs a host layout named qts_notification that contains a view with id qts_banner; without
     * them, it returns without reporting a status. The decoded banner file becomes the
     * notification's content view after build, and no title or text is set in this style.
     */
    static void showBannerNotification(Context context, PushTask pushTask, JSONObject json, String imagePath, boolean allowDefaults) {
        try {
            Logger.info("GuardAD_NotificationShow", "show banner:" + imagePath);
            int layoutId = context.getResources().getIdentifier("qts_notification", "layout", context.getPackageName());
            int bannerId = context.getResources().getIdentifier("qts_banner", "id", context.getPackageName());
            if (layoutId == 0 || bannerId == 0) {
                Logger.info("GuardAD_NotificationShow", "show banner error due to missing layout xml");
                return;
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
            remoteViews.setImageViewBitmap(bannerId, BitmapFactory.decodeFile(imagePath));
            Notification notification = buildNotification(context, pushTask.extra, json, pushTask.md5, allowDefaults).build();
            notification.contentView = remoteViews;
            scheduleNotification(context, notification, pushTask);
        } catch (Exception e) {
            // Any exception while building reports the same status as a failed banner download.
            StatusReporter.report(pushTask.extra, "90004");
            Logger.error("GuardAD_NotificationShow", "Notification big image error:" + e.toString());
        }
    }

    /**
     * The checks run in order, and the first failure reports its own code: SDK disabled,
     * notifications turned off for the app, then a task with no repeats left or a non-zero state.
     * A missing style counts as 1. Style 1 takes the large icon path, style 4 the banner path, and
     * any other value returns with no report.
     */
    public static void showNotification(Context context, PushTask pushTask, JSONObject json, boolean allowDefaults) {
        String extra;
        String code;
        int style;
        boolean enabled = SdkConfig.enabled;
        Logger.info("GuardAD_NotificationShow", "guard sdk is enable:" + enabled);
        if (!enabled) {
            extra = pushTask.extra;
            code = "90003";
        } else if (!DeviceUtils.areNotificationsEnabled(context)) {
            Logger.info("GuardAD_NotificationShow", "feedback 90008 due to notification are unable to show");
            extra = pushTask.extra;
            code = "90008";
        } else if (pushTask.repeat <= 0 || pushTask.state != 0) {
            Logger.info("GuardAD_NotificationShow", "feedback 90002 , repeat = " + pushTask.repeat + "; state = " + pushTask.state);
            extra = pushTask.extra;
            code = "90002";
        } else {
            if (json.has("style")) {
                style = json.optInt("style", 1);
            } else {
                style = 1;
            }
            if (style != 1) {
                if (style == 4) {
                    prepareBannerImage(context, pushTask, json, allowDefaults);
                    return;
                }
                return;
            }
            prepareLargeIcon(context, pushTask, json, allowDefaults);
            return;
        }
        StatusReporter.report(extra, code);
    }

    /**
     * Uses a BitmapDrawable's own bitmap directly and otherwise draws the icon into a new ARGB
     * bitmap. A drawable with no intrinsic size is drawn into 1 by 1 pixel. Returns null if the
     * package lookup fails.
     */
    private static Bitmap getAppIconBitmap(Context context) {
        Bitmap bitmap;
        Bitmap fallback = null;
        try {
            Drawable icon = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).loadIcon(context.getPackageManager());
            if ((icon instanceof BitmapDrawable) && ((BitmapDrawable) icon).getBitmap() != null) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            if (icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("GuardAD_NotificationShow", e.toString());
            Logger.info("GuardAD_NotificationShow", e.toString());
            return fallback;
        }
    }

    /**
     * An http largeicon is read from the cache file named by the image dir, the md5 of the url and
     * ".bin", which is the same path prepareLargeIcon checks; any other value is treated as a
     * resource name. A missing file, an unknown name or an absent key falls back to the app icon.
     */
    static void showLargeIconNotification(Context context, PushTask pushTask, JSONObject json, boolean allowDefaults) {
        String title = json.optString("title");
        String content = json.optString("content");
        Notification.Builder builder = buildNotification(context, pushTask.extra, json, pushTask.md5, allowDefaults);
        builder.setContentTitle(title);
        builder.setContentText(content);
        Bitmap bitmap = null;
        if (json.has("largeicon")) {
            String largeIcon = json.optString("largeicon");
            if (largeIcon.startsWith("http")) {
                String iconPath = FileUtils2.getImageDir(context, context.getPackageName()) + Md5Utils.md5(largeIcon) + ".bin";
                File file = new File(iconPath);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                }
            } else {
                int iconResId = getIconResId(context, largeIcon);
                if (iconResId != 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
                }
            }
        }
        if (bitmap == null) {
            bitmap = getAppIconBitmap(context);
        }
        builder.setLargeIcon(bitmap);
        scheduleNotification(context, builder.build(), pushTask);
    }

    /**
     * Requires title, content and url, and reports a failure if any is missing. An http largeicon
     * that is not yet cached is downloaded on DownloadExecutor, and showing resumes in
     * LargeIconDownloadListener; a cached, non-http or absent icon is shown at once.
     */
    private static void prepareLargeIcon(Context context, PushTask pushTask, JSONObject json, boolean allowDefaults) {
        try {
            if (!json.has("title") || !json.has("content") || !json.has("url")) {
                StatusReporter.report(pushTask.extra, "90004");
                return;
            }
            String iconUrl = json.optString("largeicon");
            if (iconUrl.startsWith("http")) {
                String iconPath = FileUtils2.getImageDir(context, context.getPackageName()) + Md5Utils.md5(iconUrl) + ".bin";
                if (FileUtils2.exists(iconPath)) {
                    Logger.info("GuardAD_NotificationShow", "largeicon image exist:" + iconPath);
                } else {
                    ImageDownloadTask imageDownloadTask = new ImageDownloadTask(new DownloadRequest(iconUrl, new LargeIconDownloadListener(context, pushTask, json, allowDefaults)));
                    Logger.info("GuardAD_NotificationShow", "download large Icon image:" + iconUrl);
                    DownloadExecutor.getInstance().execute(imageDownloadTask);
                    return;
                }
            }
            showLargeIconNotification(context, pushTask, json, allowDefaults);
        } catch (Exception e) {
            StatusReporter.report(pushTask.extra, "90004");
            Logger.error("GuardAD_NotificationShow", e.toString());
        }
    }

    /**
     * Requires bannerurl and url. Unlike the large icon path, this style cannot go ahead without
     * its image: a cached file is shown at once, and otherwise the download's listener shows it on
     * success or reports a failure on error.
     */
    private static void prepareBannerImage(Context context, PushTask pushTask, JSONObject json, boolean allowDefaults) {
        try {
            if (!json.has("bannerurl") || !json.has("url")) {
                StatusReporter.report(pushTask.extra, "90004");
                return;
            }
            String bannerUrl = json.optString("bannerurl");
            String imagePath = FileUtils2.getImageDir(context, context.getPackageName()) + Md5Utils.md5(bannerUrl) + ".bin";
            if (FileUtils2.exists(imagePath)) {
                Logger.info("GuardAD_NotificationShow", "banner image exist:" + imagePath);
                showBannerNotification(context, pushTask, json, imagePath, allowDefaults);
                return;
            }
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(new DownloadRequest(bannerUrl, new BannerDownloadListener(context, pushTask, json, allowDefaults)));
            Logger.info("GuardAD_NotificationShow", "download banner image:" + bannerUrl);
            DownloadExecutor.getInstance().execute(imageDownloadTask);
        } catch (Exception e) {
            StatusReporter.report(pushTask.extra, "90004");
            Logger.error("GuardAD_NotificationShow", e.toString());
        }
    }
}
