/*
 * Keeps the periodic weather refresh in step with the user's auto-update switch, the refresh
 * interval and the notification and widget flags. It chooses between two mechanisms. One is a
 * JobScheduler job, used on API 21 and later when either flag is set. The other is a one-shot
 * alarm that starts WeatherUpdateService. Each public setter first writes its value to
 * SettingPrefer or ProcessPrefer and then re-evaluates, because isAutoUpdateEnabled and the
 * scheduling methods read those preferences back rather than taking parameters. scheduleJobUpdate
 * cancels any alarm first, and the alarm branch of setNextUpdateAlarmTime cancels the job before
 * arming an alarm.
 */
package com.dradenix.weatherprovider.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.dradenix.alarm.MJAlarmManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.Service.WeatherUpdateService;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.work.WeatherJobSchedulerService;

import java.util.Date;

public class AutoUpdateManager {
    private static String logTag = "AutoUpdateManager";

    /**
     * 根据实际情况判断是否真正开启自动更新功能
     *
     * @see {@link AutoUpdateManager#scheduleJobUpdate()}
     */
    public static void updateNotifySetting(boolean useNormalNotify) {
        MJLogger.i(logTag, "updateNotifySetting switch useNotify:" + useNormalNotify);
        // The requested notify flag survives only if the app's notifications are enabled at system
        // level; for example, true with notifications blocked is stored as false, which can move
        // updates from the job path to the alarm path.
        useNormalNotify = useNormalNotify && NotificationManagerCompat.from(AppDelegate
                .getAppContext()).areNotificationsEnabled();
        MJLogger.i(logTag, "updateNotifySetting real useNotify:" + useNormalNotify);

        // This call does not supply the widget flag, so the stored one is carried over unchanged.
        boolean usePNNotify = new ProcessPrefer().getAutoUpdateUseWidget();
        applyUpdateSetting(useNormalNotify, usePNNotify);
    }

    public static void updateWidgetSetting(boolean usePNNotify) {
        MJLogger.i(logTag, "updateNotifySetting useWidget:" + usePNNotify);

        // The stored notify flag is carried over as is; it is not checked against the system
        // notification setting again here.
        boolean useNormalNotify = new ProcessPrefer().getAutoUpdateUseNotify();
        applyUpdateSetting(useNormalNotify, usePNNotify);
    }

    private static void applyUpdateSetting(boolean useNormalNotify, boolean usePNNotify) {
        MJLogger.i(logTag, "updateUserSetting useNotify:" + useNormalNotify
                + ", useWidget:" + usePNNotify);
        // Both flags are written before isAutoUpdateEnabled runs, since it reads them from
        // ProcessPrefer; reversing the order would choose the mechanism from the old flags.
        ProcessPrefer preference = new ProcessPrefer();
        preference.setAutoUpdateUseNotify(useNormalNotify);
        preference.setAutoUpdateUseWidget(usePNNotify);

        // On the job path scheduleJobUpdate cancels the alarm and arms the job if auto update is
        // on; on the alarm path setNextUpdateAlarmTime cancels the job and arms the next alarm, or
        // only cancels the alarm when auto update is off.
        if (isAutoUpdateEnabled()) {
            AutoUpdateManager.scheduleJobUpdate();
        } else {
            AutoUpdateManager.setNextUpdateAlarmTime();
        }
    }

    public static boolean getWidgetUsingState() {
        return new ProcessPrefer().getAutoUpdateUseWidget();
    }

    public static void setAutoUpdate(boolean isAutoUpdate) {
        // Stored before branching because scheduleJobUpdate and setNextUpdateAlarmTime re-read
        // getAutoUpdate.
        SettingPrefer.getInstance().setAutoUpdate(isAutoUpdate);
        if (isAutoUpdate) {
            if (isAutoUpdateEnabled()) {
                scheduleJobUpdate();
            } else {
                setNextUpdateAlarmTime();
            }
        } else {
            cancelUpdate();
        }
    }

    public static void setAutoUpdateInterval(float updateInterval) {
        // The interval is in hours: the code below multiplies it by 60 for minutes and by
        // 3600×1000 for milliseconds. It is stored first so that rescheduling reads the new value.
        SettingPrefer.getInstance().setUpdateInterval(updateInterval);
        if (isAutoUpdateEnabled()) {
            scheduleJobUpdate();
        } else {
            setNextUpdateAlarmTime();
        }
    }

    /**
     * API 21及以上且使用通知或插件时，改为JobScheduler定时更新
     */
    private static boolean isAutoUpdateEnabled() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        // This picks the mechanism, not the on/off switch: true means JobScheduler (API 21+ and
        // the notify or widget flag set), and false means the alarm. The user's auto-update switch
        // is checked separately by the callers.
        return (processPrefer.getAutoUpdateUseNotify() || processPrefer.getAutoUpdateUseWidget())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * 取消循环pn任务
     */
    public static void cancelUpdate() {
        // Only the mechanism that the current flags select is cancelled.
        if (isAutoUpdateEnabled()) {
            cancelJobUpdate();
        } else {
            cancelAlarm();
        }
    }

    /**
     * 初始化设置PN
     *
     * @param useNormalNotify 是否使用normal－notification的形式
     * @param usePNNotify     是否使用pn－notification的形式
     */
    public static void initWeatherAutoUpdate(boolean useNormalNotify, boolean usePNNotify) {
        MJLogger.i(logTag, "initWeatherAutoUpdate useNotify:" + useNormalNotify
                + ", useWidget:" + usePNNotify);
        ProcessPrefer processPrefer = new ProcessPrefer();
        // Copies the interval from SettingPrefer into ProcessPrefer before applying the flags; the
        // scheduling code in this class reads SettingPrefer directly.
        processPrefer.setUpdateInterval(SettingPrefer.getInstance().getUpdateInterval());
        applyUpdateSetting(useNormalNotify, usePNNotify);
    }

    public static void setNextUpdateAlarmTime() {
        if (SettingPrefer.getInstance().getAutoUpdate()) {
            // On the job path this only removes a leftover alarm and does not arm the job; arming
            // the job is done by scheduleJobUpdate.
            if (isAutoUpdateEnabled()) {
                cancelAlarm();
            } else {
                cancelJobUpdate();
                scheduleNextAlarm();
            }
        } else {
            cancelAlarm();
        }
    }

    private static void cancelJobUpdate() {
        // JobScheduler exists only from API 21, so nothing is cancelled on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WeatherJobSchedulerService.cancelWeatherUpdate(WeatherProvider.getContext());
        }
    }

    private static void scheduleJobUpdate() {
        // Any pending alarm is removed first; if auto update is off, the job is cancelled as well
        // and nothing is scheduled.
        cancelAlarm();
        if (!SettingPrefer.getInstance().getAutoUpdate()) {
            MJLogger.i(logTag, "WeatherUpdate disabled abort");
            cancelJobUpdate();
            return;
        }

        try {
            // Converts hours to whole minutes with truncation: 0.5 h gives 30 min, passed on as
            // 30×60×1000 = 1,800,000 ms. A result of 0 or less (0.01 h truncates to 0) is raised
            // to 1 minute.
            long updateMinute = (long) (SettingPrefer.getInstance().getUpdateInterval()
                    * 60.0F);
            if (updateMinute <= 0) {
                updateMinute = 1;
            }
            WeatherJobSchedulerService.scheduleWeatherUpdate(WeatherProvider.getContext(),
                    (int) (updateMinute * 60 * 1000));
            MJLogger.i(logTag, "WeatherUpdate work set done interval(min):" + updateMinute);
        } catch (Throwable throwable) {
            MJLogger.e(logTag, throwable);
        }
    }

    private static void scheduleNextAlarm() {
        MJLogger.i(logTag, "setNextAlarmTime");
        Date currentDate = new Date();
        long recentCacheTime = currentDate.getTime();
        // Converts hours to milliseconds: 1 h gives 3,600,000 ms. The default next time is now
        // plus that amount.
        long updateTime = (long) (SettingPrefer.getInstance().getUpdateInterval()
                * 3600.0F * 1000.0F);

        long nextTime = computeNextUpdateTime(currentDate, updateTime, recentCacheTime + updateTime);
        setAlarm(nextTime);
    }

    /**
     * 设置下次PN更新
     */
    private static long computeNextUpdateTime(Date date, long offset, long defaultTime) {
        // 当前位置有天气缓存时，以其缓存时间为准
        long nextTime = defaultTime;

        // Without a current area or cached weather, the default of now plus the interval is kept;
        // otherwise the schedule is anchored to the cache's update time, treated as milliseconds
        // like date.getTime().
        ProcessPrefer processPrefer = new ProcessPrefer();
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (areaInfo != null) {
            Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
            if (weather != null) {
                long cacheTime = weather.mUpdatetime;
                nextTime = cacheTime + offset;
                // A next time already in the past moves the retry closer: delay = stored fail
                // value × 15 min + 1 min, capped at the interval. With a value of 2 and a 1 h
                // interval that is 2×900,000+60,000 = 1,860,000 ms (31 min) from now; with 0 it is
                // 1 minute.
                if (nextTime < date.getTime()) {
                    long delay = Math.min(processPrefer.getWeatherUpdateFailTime()
                            * 15 * 60000L + 60000L, offset);
                    nextTime = date.getTime() + delay;
                    MJLogger.i(logTag, "weather update time too long, update "
                            + delay + "ms later");
                }
            }
        }
        return nextTime;
    }

    /**
     * 取消循环pn任务
     */
    private static void cancelAlarm() {
        // FLAG_NO_CREATE only looks up an existing PendingIntent, so this intent must match the
        // one built in setAlarm (same service class, package and request code 0) for the cancel to
        // reach the armed alarm.
        Intent intent = new Intent(WeatherProvider.getContext(), WeatherUpdateService.class);
        intent.setPackage(WeatherProvider.getContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getService(WeatherProvider.getContext(), 0,
                intent, PendingIntent.FLAG_NO_CREATE);
        MJAlarmManager.cancelSystemAlarm(WeatherProvider.getContext(), pendingIntent);
    }

    /**
     * 设置自动更新闹铃
     *
     * @param nextAlarmTime 下次闹铃时间
     */
    private static void setAlarm(long nextAlarmTime) {
        // Without a provider context no alarm is armed and only a log line is written.
        if (WeatherProvider.getContext() == null) {
            MJLogger.i(logTag, "set next alarm but context null");
        } else {
            try {
                Intent intent = new Intent(WeatherProvider.getContext(), WeatherUpdateService.class);
                intent.setPackage(WeatherProvider.getContext().getPackageName());

                // Uses the same intent and request code that cancelAlarm looks up, and
                // FLAG_UPDATE_CURRENT reuses that PendingIntent instead of creating a second one.
                PendingIntent pendingIntent = PendingIntent.getService(WeatherProvider.getContext(),
                        0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The trigger is a wall-clock time in milliseconds, matching the
                // Date.getTime()-based values from computeNextUpdateTime.
                MJAlarmManager.setSystemAlarm(WeatherProvider.getContext(),
                        MJAlarmManager.TriggerType.TRIGGER_TYPE_CURRENT_TIME_MILLIS,
                        nextAlarmTime,
                        pendingIntent);
                MJLogger.i(logTag, "set next alarm " + new Date(nextAlarmTime).toString());
            } catch (Throwable throwable) {
                MJLogger.e(logTag, throwable);
            }
        }
    }
}
