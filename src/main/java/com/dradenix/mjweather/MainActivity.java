/*
 * Hosts the app's main screen: a splash overlay fragment and the main weather fragment share the
 * activity's content container. On create, the main fragment is added underneath only for a
 * returning user who already has saved areas; the splash overlay is always added on top, and it
 * requests a network splash ad, a cached local ad and a lock-screen ad. A PermissionChangeEvent
 * then decides the next step (a pending intent, a city refresh, an add-area screen, the tutorial
 * or a settings dialog) and removes the overlay once areas exist. Overlay removal is deferred to
 * onStart while instance state is saved, and off-main-thread calls are re-posted through a
 * weak-reference handler. Background work covers daily statistics, permission reporting, sync and
 * job scheduling, dynamic config and push setup.
 */
package com.dradenix.mjweather;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.facebook.device.yearclass.YearClass;
import com.dradenix.MjbAdManager;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.AlphaUpgradeManager;
import com.dradenix.appupdate.DynamicConfigManager;
import com.dradenix.appupdate.GetTuiPushStatsEvent;
import com.dradenix.appupdate.HomeUpdateDialogEvent;
import com.dradenix.appupdate.UpdatePreferce;
import com.dradenix.appwidget.daemon.syncaccount.SyncUtils;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgePreference;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.callup.MJCallUpManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.helper.ContextLanguageHelper;
import com.dradenix.iapi.appupdate.BasicConfigChangeEvent;
import com.dradenix.iapi.tile.IQuickSetingCase;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.log.MJCrashReport;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.gdt.receiver.AppInstallReceiver;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.service.MJAdService;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjlockscreen.LockScreenNotifyReceiver;
import com.dradenix.mjweather.assshop.event.AvatarAdCardResumeEvent;
import com.dradenix.mjweather.mjb.MJShareBaseActivity;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.start_time.StartTimeHolder;
import com.dradenix.mjweather.voice.PlayerUtil;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.tutorial.NoviceTutorialManager;
import com.dradenix.open.OpenPageFromOut;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.push.NotifyPushManager;
import com.dradenix.push.WeatherPushTimeUpdater;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.router.SecurityTool;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.EventWriterImpl;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.statistics.upload.EventUploader;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.XHelper;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.SilentCityManager;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.garvenia.area.AddAreaActivity;
import com.garvenia.area.AddAreaFirstRunActivity;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.CityManager;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;
import com.q.Qt;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "weather/mainActivity")
public class MainActivity extends MJShareBaseActivity implements ISwitchFrontAndBack {

    private static final String TAG = "MainActivity";

    public static final String KEY_IS_FIRST_RUN = "is_first_run";
    public static final String KEY_TAB = "tab";
    public static final String MAIN_FRAGMENT = "main_fragment";
    public static final String SCREEN_FRAGMENT = "screen_fragment";
    public static final String KEY_CHANGE_LANGUAGE = "changeLanguage";

    public static final String KEY_RESTART_FROM_WXMINIPROGRAM = "reStartFromWXMiniProgram";
    /**
     * Wall-clock time of the last onCreate, static so it survives across instances;
     * onWindowFocusChanged adds it into the reported start time and seeds the
     * foreground-to-background timestamp.
     */
    public static long sOnCreateTime;
    /**
     * Set through setHasSplashFinished and read through getHasSplashFinished; it is never reset to
     * false here.
     */
    public boolean hasSplashFinished = false;
    private MainHandler handler;
    private FragmentManager fragmentManager;
    private boolean isFirstRun = false;

    /**
     * Area snapshot taken in onCreate and appended to after request 112 returns; its emptiness
     * drives whether the main fragment is shown, the overlay is removed or an add-area screen
     * opens.
     */
    private List<AreaInfo> areaList = new ArrayList<>();

    /*未完成状态保存的FragmentTransaction*/
    private FragmentTransaction pendingTransaction;

    /**
     * True while an intent from onNewIntent waits for the permission flow; processPermission hands
     * pendingIntent to handleNewIntent, which clears the flag.
     */
    private boolean pendingNewIntent = false;
    /**
     * Set by onRestart when the overlay is shown again, so processPermission only refreshes the
     * current city; refreshMainFragmentCity clears it.
     */
    private boolean restartPending = false;
    private Intent pendingIntent = null;
    /**
     * Cleared when the tutorial starts while a main fragment already exists, so a 222 or 299
     * result removes the overlay without replacing that fragment.
     */
    private boolean replaceMainOnResult = true;
    private boolean mainFragmentShown = false;
    /**
     * The first onResume is skipped so AvatarAdCardResumeEvent is posted only on later resumes.
     */
    private boolean skipFirstResume = true;
    private String splashType = "none";
    /**
     * Starts true so a removal attempted before the first onStart is stored in pendingTransaction
     * instead of being committed; onStart clears it, while onStop and onSaveInstanceState set it
     * again.
     */
    private boolean stateSaved = true;
    private boolean languageChanged = false;
    /**
     * Set when a location has to be handled after the tutorial; the tutorial result (request 114)
     * consumes it once.
     */
    private boolean needLocationAfterPermission = false;
    private ProcessPrefer processPrefer = new ProcessPrefer();
    @Nullable
    private MutableLiveData<Unit> permissionResult;

    private boolean basicConfigChanged = false;

    /**
     * Reset to true on every foreground/background switch; on return to foreground it stays true
     * only while the overlay fragment is still attached, and SplashDismissEvent clears it.
     */
    private boolean splashActive = true;
    /**
     * Both flags are filled by parsePushExtras and consumed and reset by showTableScreenFragment,
     * so each launch source affects only the next overlay.
     */
    private boolean isFromNotification;
    private boolean isFromWxMiniProgram;

    @Nullable
    private TableScreenFragment tableScreenFragment;
    private AppInstallReceiver appInstallReceiver;
    private LockScreenNotifyReceiver lockScreenReceiver;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean checkAgreement() {
        return false;
    }

    /**
     * Lazily creates the handler so that posts from onCreate, network events or background threads
     * share one main-looper queue, which onDestroy clears.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new MainHandler(this);
        }
    }

    @Override
    protected boolean checkPermission() {
        return false;
    }

    /**
     * Reapplies the language configuration first, then replaces the main fragment so the new
     * fragment inflates with the updated resources.
     */
    private void reloadForLanguageChange() {
        ContextLanguageHelper.updateActivityConfiguration(this);

        showMainFragment(true);
    }

    /**
     * A language change skips the city update because the main fragment was just rebuilt;
     * restartPending is cleared either way, which ends the restart path begun in onRestart.
     */
    private void refreshMainFragmentCity() {

        if (!languageChanged) {
            MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(
                    MAIN_FRAGMENT);
            if (mainFragment != null) {
                mainFragment.updateCurCity();
            }
        }
        restartPending = false;
    }

    /**
     * Runs on a pool thread: it stores the IMEI only when it is non-empty, starts push, runs the
     * daily statistics check and tags crash reports. A failure while tagging crash reports is
     * logged and does not stop the other steps.
     */
    private void initDeviceServices() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                String imei = DeviceTool.getIMEI();
                if (!TextUtils.isEmpty(imei)) {
                    processPrefer.setString(ProcessPrefer.KeyConstant.IMEI, imei);
                }
                MJPushManager.initGeitui();
                reportDailyStats();
                try {
                    MJCrashReport.setUserIdentity(imei);
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
        });
    }

    /**
     * Request 113 opens the regular add-area screen from the bottom and shows a toast asking the
     * user to add a city.
     */
    private void openAddAreaActivity() {
        Intent intent = new Intent(this, AddAreaActivity.class);
        startActivityForResult(intent, 113);
        overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
        PatchedToast.makeText(getApplicationContext(), "请添加城市", Toast.LENGTH_SHORT).show();
    }

    /**
     * Request 112 opens the first-run add-area screen; the same code is used for the tutorial, and
     * its result refreshes areaList.
     */
    private void openFirstRunAddArea() {
        Intent intent = new Intent(this, AddAreaFirstRunActivity.class);
        intent.putExtra(KEY_IS_FIRST_RUN, isFirstRun);
        startActivityForResult(intent, 112);
    }

    /**
     * Clears the city-list-changed flag first, then reports the total area count together with the
     * located city id and the other ids joined by commas. Example: areas located 101, 202 and 303
     * give count "3", located 101 and others "202,303"; with no areas, both the count and the id
     * list stay null-free defaults (0 and null).
     */
    private void reportCityStats() {
        MJPools.executeWithMJThreadPool(new Runnable() {

            @Override
            public void run() {
                ActivityLifePrefer.getInstance().setCityListChanged(false);
                List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
                int num = 0;
                StringBuilder sb = new StringBuilder();
                if (allAreas != null && !allAreas.isEmpty()) {
                    num = allAreas.size();
                    for (AreaInfo area : allAreas) {
                        if (area != null && !area.isLocation) {
                            sb.append(area.cityId).append(",");
                        }
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                }
                String othCityIds = sb.length() <= 0 ? null : sb.toString();
                AreaInfo locationArea = MJAreaManager.getLocationArea();
                Integer loc = locationArea != null ? locationArea.cityId : null;
                // A null location id or id list is passed as is when there is no located area or
                // no other city.
                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_NUM_USE_SCALE, String.valueOf(num),
                        EventParams.getProperty(loc, othCityIds));
            }
        }, ThreadType.CPU_THREAD, ThreadPriority.HIGH);
    }

    /**
     * 上报通知权限及各通知渠道的开关状态
     */
    private void reportNotificationPermission() {
        // Each channel counts as on only when the app-wide switch is on and the channel's
        // importance is not IMPORTANCE_NONE, so turning off all app notifications reports every
        // channel as "0".
        boolean notificationsEnabled = NotificationManagerCompat.from(AppDelegate.getAppContext())
                .areNotificationsEnabled();
        // Channels exist only from Android O, so older systems report just the app-wide flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                JSONObject property = new JSONObject();
                boolean hasProperty = false;
                NotificationChannel weatherChannel = notificationManager.getNotificationChannel(MJNotificationChannel.WEATHER.getChannelId());
                if (weatherChannel != null) {
                    boolean enabled = weatherChannel.getImportance() != NotificationManager.IMPORTANCE_NONE && notificationsEnabled;
                    try {
                        property.put("property1", boolToFlag(enabled));
                        hasProperty = true;
                    } catch (JSONException e) {
                        MJLogger.e(TAG, e);
                    }
                }
                NotificationChannel pushChannel = notificationManager.getNotificationChannel(MJNotificationChannel.PUSH.getChannelId());
                if (pushChannel != null) {
                    boolean enabled = pushChannel.getImportance() != NotificationManager.IMPORTANCE_NONE && notificationsEnabled;
                    try {
                        property.put("property2", boolToFlag(enabled));
                        hasProperty = true;
                    } catch (JSONException e) {
                        MJLogger.e(TAG, e);
                    }
                }
                NotificationChannel alarmChannel = notificationManager.getNotificationChannel(MJNotificationChannel.MJ_ALARM.getChannelId());
                if (alarmChannel != null) {
                    boolean enabled = alarmChannel.getImportance() != NotificationManager.IMPORTANCE_NONE && notificationsEnabled;
                    try {
                        property.put("property3", boolToFlag(enabled));
                        hasProperty = true;
                    } catch (JSONException e) {
                        MJLogger.e(TAG, e);
                    }
                }
                // The property object is attached only if at least one of the three channels
                // exists and was written; otherwise the event carries the app-wide flag alone.
                if (hasProperty) {
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.PUSH_PERMISSION_CLOSED_DEVICE, boolToFlag(notificationsEnabled), property);
                } else {
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.PUSH_PERMISSION_CLOSED_DEVICE, boolToFlag(notificationsEnabled));
                }
            }
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.PUSH_PERMISSION_CLOSED_DEVICE, boolToFlag(notificationsEnabled));
        }
        // Alpha builds also check for an upgrade here, so the check runs at most once a day
        // through reportDailyStats.
        if (Utils.isAlphaVersion()) {
            AlphaUpgradeManager.INSTANCE.checkUpgrade(false, null);
        }
    }

    /**
     * Never returns null, so callers can call addAll and isEmpty directly.
     */
    private List<AreaInfo> getAllAreasOrEmpty() {
        List<AreaInfo> mAllAreas = MJAreaManager.getAllAreas();
        if (mAllAreas == null) {
            mAllAreas = new ArrayList<>();
        }

        return mAllAreas;
    }

    private boolean hasLocationArea() {
        return MJAreaManager.hasLocationArea();
    }

    /**
     * On an IO thread, creates the app directory if needed and puts a .nomedia file in it and in
     * the files directory so the media scanner skips their contents; it also creates the log
     * folder. Failures are only logged, and nothing runs if the app directory cannot be made.
     */
    private void ensureMojiDirs() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                File mojiDir = FileTool.getMojiDir(MainActivity.this);
                if (mojiDir != null && (mojiDir.exists() || mojiDir.mkdirs())) {
                    try {
                        File mainnomediaFile = new File(mojiDir, ".nomedia");
                        if (!mainnomediaFile.exists()) {
                            if (!mainnomediaFile.createNewFile()) {
                                MJLogger.e(TAG, "crate .nomedia file failed");
                            }
                        }
                        File cacheDir = FileTool.getFilesDir(MainActivity.this, null);
                        if (cacheDir != null) {
                            File cachenomediaFile = new File(cacheDir, ".nomedia");
                            if (!cachenomediaFile.exists()) {
                                if (!cachenomediaFile.createNewFile()) {
                                    MJLogger.e(TAG, "crate .nomedia file failed");
                                }
                            }
                        }

                        File logPath = new File(FilePathUtil.getLogPath());
                        if (!logPath.exists()) {
                            if (!logPath.mkdirs()) {
                                MJLogger.e(TAG, "create log folder failed");
                            }
                        }
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    /**
     * On a pool thread, starts the ad service, creates the sync account and schedules the daemon
     * job (LOLLIPOP and later), then recomputes the morning and night push times from now.
     */
    private void startBackgroundServices() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    startService(new Intent(MainActivity.this, MJAdService.class));
                } catch (Throwable e) {
                    MJLogger.e(TAG, e);
                }
                MJLogger.d("MainActivity", "run account_sync_interval " + getResources().getInteger(R.integer.account_sync_interval));
                // The stored channel, defaulting to "4999", selects the interval pair: the literal
                // "5599" uses the _mi resources and every other value uses the standard ones.
                if (!"5599".equals(new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999"))) {
                    SyncUtils.CreateSyncAccount(MainActivity.this, getResources().getInteger(R.integer.account_sync_interval));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        JobSchedulerService.scheduleDaemon(MainActivity.this, getResources().getInteger(R.integer.job_scheduler_interval));
                    }
                } else {
                    SyncUtils.CreateSyncAccount(MainActivity.this, getResources().getInteger(R.integer.account_sync_interval_mi));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        JobSchedulerService.scheduleDaemon(MainActivity.this, getResources().getInteger(R.integer.job_scheduler_interval_mi));
                    }
                }
                WeatherPushTimeUpdater.getInstance().updateMorningNightPushTime(System.currentTimeMillis());

            }
        });
    }

    /**
     * Runs 6 s after showMainFragment; it prefers Build.SERIAL, falls back to the Android ID when
     * that is empty or unreadable, and logs rather than throws if initialisation fails.
     */
    private void initQt() {
        String serial = null;
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        if (TextUtils.isEmpty(serial)) {
            serial = DeviceTool.getAndroidID();
        }
        try {
            ProcessPrefer processPrefer = new ProcessPrefer();
            String channelId = processPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
            Qt.init(getApplication(), channelId, serial, null);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * Only the first call ever returns true: a stored 0 marks first run and is changed to 1
     * immediately, so a crash later in startup still counts the run as done.
     */
    private boolean checkFirstRun() {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        boolean isFirstRun = defaultPrefer.getInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 0) == 0;
        if (isFirstRun) {
            defaultPrefer.setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        }
        return isFirstRun;
    }

    /**
     * Any earlier observer is removed before a new LiveData is made, so one return from settings
     * triggers exactly one showTableScreenFragment call. The observer is lifecycle-bound and fires
     * only while the activity is at least started.
     */
    private void openAppSettings() {
        try {
            Intent cameraIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            cameraIntent.setData(Uri.parse("package:" + getPackageName()));
            if (null != permissionResult) {
                permissionResult.removeObservers(this);
            }

            permissionResult = new MutableLiveData<>();
            permissionResult.observe(this, unit -> {
                MJLogger.i(TAG, "onActivityResult after setting permission");
                //设置完权限之后
                MJLogger.d("zdxsplashbid", " showTableScreenFragment: MainActivity jump2PermSetting() isFirstRun:" + false);
                showTableScreenFragment(false);
            });
            // Request 111 is matched in onActivityResult, which sets permissionResult's value.
            startActivityForResult(cameraIntent, 111);
        } catch (ActivityNotFoundException e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * 每天首次进入时上报设置项及设备信息
     */
    private void reportDailyStats() {
        ProcessPrefer prefer = new ProcessPrefer();
        if (TextUtils.isEmpty(prefer.getUserID())) {
            return;
        }
        SettingPrefer settingPrefer = SettingPrefer.getInstance();
        if (getDayOfMonth() != settingPrefer.getLastRecordHour()) {
            settingPrefer.setLastRecordHour(getDayOfMonth());
            SettingNotificationPrefer notificationPrefer = SettingNotificationPrefer.getInstance();
            NotifyPreference notifyPreference = NotifyPreference.getInstance(this);
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            boolean notifySwitch = notifyPreference != null && notifyPreference.getNotifySwitch();
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_PUSH_TOTAL, boolToFlag(notificationPrefer.getNewMessageStat()));
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_ALERT, boolToFlag(notificationPrefer.getDisasterRemindStat()));
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_COMMENT, boolToFlag(notificationPrefer.getCommontStat()));
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_DND, boolToFlag(notificationPrefer.getNotDisturStat()));
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_ARTICLE, boolToFlag(notificationPrefer.getInformationStat()));
            EventManager.getInstance()
                    .notifEvent(EVENT_TAG.SETTINGS_ANIMATION, boolToFlag(new WeatherScenePreference().getSceneAnimEnable()));
            EventManager.getInstance()
                    .notifEvent(EVENT_TAG.SET_SUBSCRIBE_PUSH,
                            boolToFlag(SettingNotificationPrefer.getInstance().getWeatherAlertStat()));
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY, boolToFlag(notifySwitch));
            EventManager.getInstance()
                    .notifEvent(EVENT_TAG.COMMON_VALUE, DeviceTool.isLowEndDevice() ? "1" : "0",
                            EventParams.getProperty(Integer.valueOf(DeviceTool.getScreenWidth()),
                                    Integer.valueOf(DeviceTool.getScreenHeight()), prefer.getCurrentLanguage(), Build.MODEL,
                                    String.valueOf(Build.VERSION.SDK_INT)));
            reportCityStats();
            // Each switch is sent as "1" or "0" through boolToFlag, and footprint uses the same
            // encoding.
            if (defaultPrefer.getSettingFootPrint()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FOOTPRINT_CITY, "1");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FOOTPRINT_CITY, "0");
            }
            IQuickSetingCase quickSetingCase = APIManager.getLocal(IQuickSetingCase.class);
            if (quickSetingCase != null) {
                quickSetingCase.reportEveryDay();
            }
            DataUsageHelper.deleteOldRecord();
            // Notification channel state is reported once a day here rather than on every launch.
            reportNotificationPermission();
            DeviceIDManager.INSTANCE.eventXposed();
        }
    }

    /**
     * Only request codes 333 and 334 are forwarded, and only when the overlay fragment is attached
     * under its tag; other codes are dropped.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (334 == requestCode || 333 == requestCode) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCREEN_FRAGMENT);
            if (fragment instanceof TableScreenFragment) {
                ((TableScreenFragment) fragment).onPermissionsDenied(requestCode, perms);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (334 == requestCode || 333 == requestCode) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCREEN_FRAGMENT);
            if (fragment instanceof TableScreenFragment) {
                ((TableScreenFragment) fragment).onPermissionsGranted(requestCode, perms);
            }
        }
    }

    /**
     * Reports permission state on an event thread. It does so when the stored next-report time has
     * passed, or when any of the four flags differs from the last stored value; the defaults are
     * the current values, so a fresh install reports only through the time check.
     */
    private void reportPermissionStatusAsync() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                DefaultPrefer defaultPrefer = new DefaultPrefer();
                boolean updatePermissionInfo = false;
                long nowTime = System.currentTimeMillis();
                long repTime = defaultPrefer.getLong(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, 0);
                if (nowTime > repTime) {
                    updatePermissionInfo = true;
                    // The next report time is the start of the next UTC day. Example: now =
                    // 129,600,000 ms (1.5 days) gives days = 1 and next = 172,800,000, so the
                    // report can run again after that midnight.
                    long aDay = 1000 * 60 * 60 * 24;
                    long days = nowTime / aDay;
                    long nextTime = (days + 1) * aDay;
                    defaultPrefer.setLong(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, nextTime);
                }
                String macString = DeviceTool.getMacAdress();
                // An empty address, or this fixed all-zero-style address, counts as no MAC.
                boolean hasMac = !TextUtils.isEmpty(macString) && !"02:00:00:00:00:00".equals(macString);
                boolean hasStorage = EasyPermissions.hasPermissions(getApplicationContext(), PermissionGroupCompat.STORAGE_GROUP);
                boolean hasPhone = EasyPermissions.hasPermissions(getApplicationContext(), TableScreenFragment.PHONE_GROUP);
                boolean hasLocation = EasyPermissions.hasPermissions(getApplicationContext(), TableScreenFragment.LOCATION_GROUP);
                boolean lastMac = defaultPrefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_MAC, hasMac);
                boolean lastStorage = defaultPrefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_STORAGE, hasStorage);
                boolean lastPhone = defaultPrefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_PHONE, hasPhone);
                boolean lastLocation = defaultPrefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_LOCATION, hasLocation);
                // Returns without writing anything when nothing is due, so the stored flags change
                // only after a report has gone out.
                if (!updatePermissionInfo
                        && hasMac == lastMac
                        && hasStorage == lastStorage
                        && hasPhone == lastPhone
                        && hasLocation == lastLocation) {
                    return;
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_GPS, boolToFlag(hasLocation));
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_IMEI, boolToFlag(hasPhone));
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FILE, boolToFlag(hasStorage));
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MAC, boolToFlag(hasMac));
                String[] abis;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    abis = Build.SUPPORTED_ABIS;
                } else {
                    abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ABI, Arrays.toString(abis));
                int year = YearClass.get(AppDelegate.getAppContext());
                String yearStr = year + "";
                EventManager.getInstance().notifEvent(EVENT_TAG2.SET_DEVICE_YEAR, yearStr);
                // The flags are stored after the events, so the next comparison is made against
                // what was last reported.
                defaultPrefer.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_MAC, hasMac);
                defaultPrefer.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_STORAGE, hasStorage);
                defaultPrefer.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_PHONE, hasPhone);
                defaultPrefer.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_LOCATION, hasLocation);
            }
        }, ThreadType.EVENT, ThreadPriority.NORMAL);
    }

    private void handleNoLocationArea() {
    }

    /**
     * Skipped entirely until the main agreement dialog is accepted, in which case the two
     * preference resets at the end do not run either. First runs and pending tutorials request no
     * ad. Otherwise a network request, a cached ad from the database (non-VIP users with ads on
     * only) and a lock-screen prefetch are started, and results go to the current
     * tableScreenFragment if it still exists.
     */
    private void showSplashAd(final boolean isFromNitification) {

        DefaultPrefer defaultPrefer = new DefaultPrefer();
        boolean hasAgreed = defaultPrefer.getHasMainDialogAgreementAgreed();
        if (!hasAgreed) {
            return;
        }
        if (isFirstRun || CommonData.NEED_TUTORIAL && NoviceTutorialManager.getInstance().isNeedShow()) {
            //展示引导 不请求广告
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_AD_SPLASH_AD_SW, "2");
            //网络请求广告
            MJLogger.v("AdSplashRequestCallback", " 请求网络splash ");

            // The returned session id is handed to the overlay right away; the callbacks may later
            // replace it with their own session id.
            String mSessionID = new MojiAdRequest(MainActivity.this).getSplashAdInfo(new AdSplashRequestCallback() {

                @Override
                public void onSuccess(AdMojiSplash splash, String sessionId) {
                    //广告请求成功
                    try {
                        if (tableScreenFragment != null) {
                            MJLogger.v("AdSplashRequestCallback", " setSplashAdControl 网络请求广告成功 isFromNitification--  " + isFromNitification);
                            tableScreenFragment.setSpalshAdInfo(splash, sessionId, isFromNitification);
                        }
                    } catch (Exception e1) {
                        //忽略异常
                    }

                }

                // Timeout, socket failure and no-data each have their own statistic; other error
                // codes, or a null code, record nothing beyond the session id.
                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    //广告请求失败
                    if (null != errorCode) {
                        MJLogger.i("AdSplashRequestCallback", errorCode.name());
                    }
                    if (tableScreenFragment != null) {
                        tableScreenFragment.setSessionId(sessionId);
                    }
                    //获取广告超时
                    if (errorCode == ERROR_CODE.TIMEOUT) {
                        AdStatistics.getInstance().requestSplashAdTimeOut(sessionId);
                    }
                    //获取广告失败
                    else if (errorCode == ERROR_CODE.SOCKET_FAIL) {
                        AdStatistics.getInstance().requestSplashAdFail(sessionId);
                    }
                    //无广告数据
                    else if (errorCode == ERROR_CODE.NODATA) {
                        AdStatistics.getInstance().noSplashAdData(sessionId);
                    }
                }
            });
            if (tableScreenFragment != null) {
                tableScreenFragment.setSessionId(mSessionID);
            }

            //本地请求广告数据
            MJLogger.v("zdxvip", " mainactivity  isvip " + new ProcessPrefer().getIsVip());
            if (!new ProcessPrefer().getIsVip() && MjbAdManager.INSTANCE.isAdOpen()) {
                new MJAsyncTask<Void, Void, AdMojiSplash>(ThreadPriority.NORMAL) {
                    @Override
                    protected void onPostExecute(AdMojiSplash adMojiSplash) {
                        super.onPostExecute(adMojiSplash);
                        if (tableScreenFragment != null) {
                            MJLogger.v("AdSplashRequestCallback", " setSplashAdControl 本地请求广告成功 isFromNitification--  " + isFromNitification);
                            tableScreenFragment.setSpalshLocalAdInfo(adMojiSplash, isFromNitification);
                        }
                    }

                    @Override
                    protected AdMojiSplash doInBackground(Void... voids) {
                        // The database read happens on the worker thread; a null record yields a
                        // null ad, which is still passed to the overlay on the main thread.
                        AdSplash adSplashdata = new SplashDbManager().getData();
                        AdMojiSplash adMojiSplash = null;
                        if (adSplashdata != null) {
                            adMojiSplash = new AdMojiSplash();
                            adMojiSplash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                            adMojiSplash.mojiSpalsh = adSplashdata;
                        }
                        return adMojiSplash;
                    }
                }.execute(ThreadType.NORMAL_THREAD, new Void[0]);
            }

            //提前请求锁屏广告
            MojiAdRequest mojiAdRequest = new MojiAdRequest(MainActivity.this);
            mojiAdRequest.getScreenLockAd();

        }
        new MojiAdPreference().setScreenLockAdShowing(false);
        new ProcessPrefer().setSplashFromBackgroundTag(false);
    }

    /**
     * With replace true, any existing main fragment is removed and the container is replaced,
     * which also drops the overlay; otherwise the fragment is added under the overlay. The
     * transaction runs right away so routeIntent finds the fragment. Each call also schedules the
     * delayed view pre-creation and device services again.
     */
    private void showMainFragment(boolean replace) {
        MJLogger.i(TAG, "showMainFragment replace:" + replace);
        initHandler();
        // View pre-creation and initQt wait 6 s so they stay off the startup path. The runnable is
        // removed in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CacheViewControlManager.getInstance().preCreateViewControlInstance(MainActivity.this);

                initQt();
            }
        }, 6000);

        //初始化设备相关的推送，统计
        initDeviceServices();
        Intent intent = getIntent();
        FragmentTransaction parentTransaction = fragmentManager.beginTransaction();

        Fragment mainFragment = new MainFragment();
        if (replace) {
            //已存在的主页Fragment先移除
            Fragment prevFragment = fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (prevFragment != null) {
                parentTransaction.remove(prevFragment);
            }
            parentTransaction.replace(android.R.id.content, mainFragment, MAIN_FRAGMENT);

        } else {
            parentTransaction.add(android.R.id.content, mainFragment, MAIN_FRAGMENT);
        }

        // Allowing state loss lets this run from onActivityResult or onNewIntent after state has
        // been saved; a transaction lost that way is not retried.
        parentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        routeIntent(intent);
        // handleNewIntent checks this flag so that a pending intent does not rebuild a fragment
        // that is already shown.
        mainFragmentShown = true;
    }

    /**
     * 处理视频播放器的返回键或恢复全屏播放
     *
     * @param isBack 是否为返回键操作
     * @return 返回键是否已被视频播放器处理
     */
    private boolean handleVideoBack(boolean isBack) {

        // With isBack, the player consumes the back key when it leaves fullscreen. Otherwise, on
        // resume, a paused fullscreen video is restarted through its start button, and false is
        // always returned.
        if (isBack) {
            if (JCVideoPlayer.backPress()) {
                return true;
            }
        } else {
            // The player library resumes a paused fullscreen video through its start button.
            JCVideoPlayer fullVideo = JCVideoPlayerManager.getCurrentJcvd();
            if (fullVideo != null && fullVideo.currentScreen == JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN
                    && fullVideo.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
                fullVideo.onClick(fullVideo.startButton);
            }
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent ev) {
        if (!DeviceTool.isConnected()) {
        }
    }

    /**
     * A network change while the app is in the foreground refreshes the current city after 1 s;
     * the delay runs on the shared handler and is dropped if the activity is destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnNetWorkChange(NetWorkChangeEvent ev) {

        MJLogger.i(TAG, "eventOnNetWorkChange");
        if (!ActivityLifePrefer.getInstance().getIsAppBackground()) {

            initHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshMainFragmentCity();
                }
            }, 1000);

        }
    }

    /**
     * 根据开关启动或停止个推
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPushLock(GetTuiPushStatsEvent testEvent) {
        if (testEvent != null) {
            if (testEvent.pushFlag) {
                MJPushManager.initGeitui();
            } else {
                MJPushManager.stopGeiTui();
            }
        }
    }

    /**
     * Sets splashActive to true on every switch. Going to the background syncs the push token,
     * uploads logs and reports city statistics only if the list changed. Coming to the foreground
     * sets splashActive from whether the overlay fragment is still attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSyncClientID(AppIntoBackground event) {
        splashActive = true;
        if (event != null) {
            if (event.mIsBackground) {
                PushInfoSynchronous mSynchronous = new PushInfoSynchronous();
                mSynchronous.exitAppTokenSync();
                EventUploader.uploadEventLog();
                if (ActivityLifePrefer.getInstance().isCityListChanged()) {
                    reportCityStats();
                }
            } else {
                splashActive = getSupportFragmentManager().findFragmentByTag(SCREEN_FRAGMENT) != null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpgradeDialog(HomeUpdateDialogEvent event) {
        // After the upgrade dialog is shown, other home dialogs are told to step aside only when
        // the dialog actually appeared.
        if (event != null && event.upgradeBaseCenter != null) {
            event.upgradeBaseCenter.showDialog(this);

            if (event.upgradeBaseCenter.isShowUpdateDialog) {
                Bus.getInstance().post(new OtherWeatherDialogEvent());
            }
        }
    }

    public boolean getHasSplashFinished() {
        return hasSplashFinished;
    }

    public boolean hasAreas() {
        return areaList != null && !areaList.isEmpty();
    }

    public boolean isFromLanguageChange() {
        return languageChanged;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MJLogger.i(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Result codes 222 and 299 both end the overlay, whichever request started the screen;
        // replaceMainOnResult decides whether the main fragment is rebuilt as well.
        if (resultCode == 222 || resultCode == 299) {
            MJLogger.i(TAG, "onActivityResult remove splash");
            removeTableScreenFragment();
            if (replaceMainOnResult) {
                showMainFragment(true);
            }
        }
        if (resultCode == 299 && (requestCode == 112 || requestCode == 114)) {
            MJLogger.i(TAG, "onActivityResult start tutorial selected activity");
        }
        // Any tutorial result other than 299 consumes the deferred location step once.
        if (114 == requestCode && 299 != resultCode) {
            if (needLocationAfterPermission) {
                needLocationAfterPermission = false;
                handleNoLocationArea();
            }
        }

        if (requestCode == 111) {
            if (null != permissionResult) {
                permissionResult.setValue(Unit.INSTANCE);
            }

        } else if (requestCode == 112) {
            //添加城市返回后，主动更新城市列表
            MJLogger.i(TAG, "onActivityResult after add city refresh city list");
            // Appends the areas read after the add-city screen without clearing areaList first.
            areaList.addAll(getAllAreasOrEmpty());

            // Result code 1001 from the first-run add-area screen closes the activity.
            if (resultCode == 1001) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            EventManager.getInstance().notifEvent(EVENT_TAG.RETURN_KEY_CLICK);

            // The fragment on top of the content container decides: with the overlay there, back
            // does nothing; with no back stack, a fullscreen video gets the key first and
            // otherwise the task goes to the background instead of finishing.
            Fragment mainFragment = fragmentManager.findFragmentById(android.R.id.content);
            if (mainFragment instanceof TableScreenFragment) {
                //Does nothing, if splash is shown.
            } else if (fragmentManager.getBackStackEntryCount() == 0) {
                if (!handleVideoBack(true)) {
                    moveTaskToBack(true);
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * On each return to the foreground, marks the next start as ad-free, refreshes the ads of the
     * main fragment's pages, and requests dynamic config with sameDay false when the last request
     * was on another calendar day, when old security data is also cleaned.
     */
    @Override
    public void onBackToForeground() {

        MJLogger.i(TAG, "main back to fore");
        //切前台后，冷启动免广
        new MojiAdPreference().setIsFirstStart(true);

        //聚合广告位，每一次切前台，刷新广告
        MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (null != mainFragment) {
            mainFragment.updateAllFragmentAd();
        }

        UpdatePreferce updatePreferce = new UpdatePreferce();
        long lastRequestConfigTime = updatePreferce.getRequestConfigTime();
        Date lastRequestDate = new Date(lastRequestConfigTime);
        //上一次请求配置不是今天，则刷新配置
        if (!isSameDay(lastRequestDate)) {
            MJLogger.i(TAG, "home to mainActivity");
            requestDynamicConfig(true, false);
            SecurityTool.cleanOldData();
        } else {
            requestDynamicConfig(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBasicConfigChangeEvent(BasicConfigChangeEvent event) {
        // Only the first event sets the flag; it is not reset anywhere here.
        if (basicConfigChanged) {
            return;
        }
        basicConfigChanged = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mCurrentActivityNeedEvent = true;
        MJLogger.i(TAG, "onCreate ");
        // The flag above is set before the superclass onCreate runs.
        super.onCreate(savedInstanceState);
        EventManager.onPageStart("splash1");
        // Must run before anything reads isFirstRun; the stored marker is updated on this same
        // call.
        isFirstRun = checkFirstRun();
        sOnCreateTime = System.currentTimeMillis();
        // Removing the window background lets the fragments paint the whole screen.
        getWindow().setBackgroundDrawable(null);
        getWindow().getDecorView().findViewById(android.R.id.content).addOnLayoutChangeListener(new WeatherSizeHelper());

        startBackgroundServices();

        mISwitchFrontAndBack = this;

        fragmentManager = getSupportFragmentManager();
        MojiAdPreference mojiAdPreference = new MojiAdPreference();

        if (isFirstRun) {
            mojiAdPreference.saveAppFirstRunTime();
        }

        //切前台后，冷启动免广
        mojiAdPreference.setIsFirstStart(true);
        //初始化后台时间为启动时间
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        // Seeds the foreground-to-background timestamp with this launch's create time.
        defaultPrefer.setLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, sOnCreateTime);
        SilentCityManager.instance()
                .setFirstRun(isFirstRun);

        areaList.addAll(getAllAreasOrEmpty());

        // A returning user with saved areas gets the main fragment right away under the overlay;
        // first runs and users with no areas wait for processPermission.
        if (!isFirstRun && !areaList.isEmpty()) {
            showMainFragment(false);
        }
        // Push and mini-program flags must be parsed before showTableScreenFragment, which reads
        // and then resets them.
        parsePushExtras(getIntent());
        MJLogger.d("zdxsplashbid", " showTableScreenFragment: MainActivity onCreate() isFirstRun:" + isFirstRun);
        //onCreate(), show table screen fragment
        showTableScreenFragment(isFirstRun);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (window != null) {
                // The overlay starts fullscreen and immersive; removeTableScreenFragment later
                // sets the status bar colours, and on KitKat exactly it clears these flags.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }

        registerInstallReceiver();
        lockScreenReceiver = new LockScreenNotifyReceiver();
        lockScreenReceiver.register(this);

        // The observer is bound to this activity's lifecycle; each change of the current area
        // stops any voice broadcast.
        MJAreaManager.getCurrentAreaLiveData().observe(this, new Observer<AreaInfo>() {
            @Override
            public void onChanged(@Nullable final AreaInfo areaInfo) {
                //切换城市时停止语音播报
                PlayerUtil.stopVoicePlay(AppDelegate.getAppContext());

            }
        });

    }

    /**
     * The receiver is registered only above Android O (API 26), and unregisterInstallReceiver uses
     * the same check, so the two calls stay paired.
     */
    private void registerInstallReceiver() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            MJLogger.d("zdxgdtload", "8.0一下不需要动态注册 动态注册 ");
            return;
        } else {
            MJLogger.d("zdxgdtload", "AppInstallReceiver  动态注册 ");
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
            filter.addDataScheme("package");
            appInstallReceiver = new AppInstallReceiver();
            registerReceiver(appInstallReceiver, filter);
        }
    }

    /**
     * Calls from other threads are re-posted to the main looper as message 99 with no delay. The
     * overlay is found by field or by tag, and nothing happens if it is missing, removing or
     * detached. While state is saved, the transaction is kept for onStart and tableScreenFragment
     * stays set; the status bar, location dialog and dismiss events still fire at once.
     */
    private void removeTableScreenFragment() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            sendDelayedTableMessage(0);
            return;
        }
        if (tableScreenFragment == null) {
            try {
                tableScreenFragment = (TableScreenFragment) getSupportFragmentManager().findFragmentByTag(SCREEN_FRAGMENT);
            } catch (Throwable e) {
                MJLogger.e(TAG, "Find table screen fragment failed.", e);
            }
        }
        if (tableScreenFragment == null) {
            return;
        }
        // This guard also keeps a second call from queuing another removal for a fragment already
        // on its way out.
        if (tableScreenFragment.isRemoving() || tableScreenFragment.isDetached()) {
            return;
        }
        MJLogger.i(TAG, "removeTableFragment ");
        try {
            FragmentTransaction tableTransaction = fragmentManager.beginTransaction();
            tableTransaction.remove(tableScreenFragment);

            if (!stateSaved) {
                MJLogger.i(TAG, "removeTableFragment commitNow");
                tableTransaction.commit();
                tableScreenFragment = null;
            } else {
                MJLogger.i(TAG, "removeTableFragment save pending Transaction");
                pendingTransaction = tableTransaction;
            }
        } catch (IllegalStateException e) {
            MJLogger.e(TAG, "Remove table screen fragment failed.", e);
        }

        Bus.getInstance().post(new ShowLocationDialogInNeedEvent());

        DeviceTool.setTransparentStatusBar(getWindow());
        DeviceTool.setStatusBarColor(getWindow(), true, true, true, R.color.black);
        if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        onTableScreenRemoved();
        MJLogger.d("zdxblock", "---removeTableFragment");
        TabAdRequestManager.INSTANCE.setTableScreenOnShow(false);
        Handler mHandler = new Handler();
        // Listeners hear SplashDismissEvent 500 ms after removal; this uses a handler on the
        // current (main) looper that onDestroy does not clear.
        mHandler.postDelayed(() -> Bus.getInstance().post(new SplashDismissEvent()), 500);
    }

    /**
     * Uses cached weather only when it has a positive city id and a city name; otherwise it shows
     * an updating toast and fetches, applying the result on success and showing a failure toast on
     * error.
     */
    protected void postAddAreaEvent(final AreaInfo areaInfo) {
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather != null && weather.mDetail != null && weather.mDetail.mCityId > 0 && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
            applyWeatherToArea(areaInfo, weather);
        } else {
            PatchedToast.makeText(this, R.string.toast_add_location_updating, Toast.LENGTH_SHORT).show();
            new WeatherUpdater().updateWeather(areaInfo,
                    new WeatherUpdateListener() {
                        @Override
                        public void onFailure(List<AreaInfo> areas, Result result) {
                            ToastTool.showToast(R.string.toast_add_location_city_failure);
                        }

                        @Override
                        public void onSuccess(List<Weather> weathers, Result result) {
                            Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                            applyWeatherToArea(areaInfo, weather);
                        }

                        @Override
                        public void onLocated(AreaInfo areaInfo, MJLocation location) {

                        }
                    });
        }
    }

    /**
     * Handles the end of the permission step; in every case it also checks for the tutorial,
     * removes the overlay when areas exist, runs developer quick-start, reports permissions and
     * ends the splash page timing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPermission(PermissionChangeEvent event) {
        MJLogger.i(TAG, "processPermission granted:" + (event == null ? "null" : event));
        //权限判断
        try {
            if (event != null) {
                //初始化一些文件夹
                ensureMojiDirs();

                // The tutorial is needed only when the global flag is on and the tutorial manager
                // says it has not been shown.
                boolean needShowTutorial = CommonData.NEED_TUTORIAL && NoviceTutorialManager.getInstance().isNeedShow();
                if (pendingNewIntent && null != pendingIntent) {
                    //处理等待权限期间收到的intent
                    handleNewIntent(pendingIntent);
                } else if (restartPending) {
                    refreshMainFragmentCity();
                } else if (!isFirstRun && !needShowTutorial || !areaList.isEmpty()) {
                    // No areas is reachable here only for a returning user without a tutorial; the
                    // choice of screen follows the auto-location animation preference.
                    if (areaList.size() == 0) {
                        MJLogger.i(TAG, "processPermission no city enter add city");
                        //启动添加城市页面
                        if (AreaManagePrefer.getInstance().getIsHideAutoLocationAnimation() == 0) {
                            openFirstRunAddArea();
                        } else {
                            openAddAreaActivity();
                        }

                    } else if (isFirstRun) {
                        showMainFragment(false);
                    } else if (!hasLocationArea()) {
                        if (!needShowTutorial) {
                            handleNoLocationArea();
                        } else {
                            //教程页面返回后再处理
                            needLocationAfterPermission = true;
                        }
                    }
                    // The launch intent's push target is opened and config is requested in this
                    // branch only.
                    handlePushJump(getIntent());
                    requestDynamicConfig(true, false);
                } else {
                    MJLogger.i(TAG, "processPermission isFirstRun:" + isFirstRun + " no city");
                    // With no areas and a first run or pending tutorial, the city list and silent
                    // city data are loaded in the background while the tutorial opens with request
                    // 112, whose result refreshes areaList.
                    CityManager.instance().request();
                    SilentCityManager.instance().updateCityData();
                    NoviceTutorialManager.getInstance().enterTutorialActivity(this, 112, true);
                    requestDynamicConfig(false, false);
                }
            } else {
                String permissionName = getResources().getString(R.string.first_permission_needed);
                String permissionInfo = "";
                if (event != null) {
                    if (!event.permissions.hasStorage) {
                        permissionName = getResources().getString(R.string.first_permission_storage);
                        permissionInfo = getResources().getString(R.string.first_permission_storage_info);
                    } else if (!event.permissions.hasPhone) {
                        permissionName = getResources().getString(R.string.first_permission_phone);
                        permissionInfo = getResources().getString(R.string.first_permission_phone_info);
                    } else if (!event.permissions.hasLocation) {
                        permissionName = getResources().getString(R.string.first_permission_location);
                        permissionInfo = getResources().getString(R.string.first_permission_location_info);
                    }
                }
                // The message names the first missing permission in the order storage, phone,
                // location, with a generic name and empty detail if none is flagged.
                String message = String.format(getResources().getString(R.string.first_permission_will_exit), permissionName, permissionInfo);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_setting, null);
                TextView title = view.findViewById(R.id.rational_text_title);
                TextView messtrag = view.findViewById(R.id.rational_text_content);
                TextView positive = view.findViewById(R.id.rational_positive);
                TextView negative = view.findViewById(R.id.rational_negative);
                title.setText(R.string.first_permission_can_not_run);
                messtrag.setText(message);
                positive.setText(R.string.permission_go_setting);
                negative.setText(R.string.permission_go_cancel);
                MJDialog dialog = new MJDialogDefaultControl.Builder(this).build();
                dialog.setContentView(view);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Sleeps 100 ms on the main thread so the dialog is gone before the
                        // settings screen opens.
                        SystemClock.sleep(100); // 等待dialog消失后再启动授权页面
                        openAppSettings();
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
                SystemClock.sleep(100);
                dialog.setOnDismissListener(di -> TabAdRequestManager.INSTANCE.setShowProcessPermission(false));
                dialog.show();
                Bus.getInstance().post(new OtherWeatherDialogEvent());
                // Tab ads are told a permission dialog is showing; the dismiss listener clears
                // this when the dialog closes.
                TabAdRequestManager.INSTANCE.setShowProcessPermission(true);
                EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }

        boolean needTutorial = CommonData.NEED_TUTORIAL && NoviceTutorialManager.getInstance().isNeedShow();
        if (needTutorial) {
            // When the main fragment already exists, the tutorial result should not rebuild it, so
            // replaceMainOnResult is cleared before request 114.
            if (!areaList.isEmpty() && getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT) != null) {
                replaceMainOnResult = false;
            }
            // The overlay stays while the tutorial runs; the 222 or 299 result in onActivityResult
            // removes it.
            NoviceTutorialManager.getInstance().enterTutorialActivity(this, 114, false);
            MJLogger.i(TAG, "processPermission need tutorial not remove splash");
        } else if (!areaList.isEmpty()) {
            MJLogger.i(TAG, "processPermission no need tutorial and has city remove splash");
            removeTableScreenFragment();
        } else {
            MJLogger.i(TAG, "processPermission no need tutorial but no city add city first");
        }

        if (SettingDevelopConsoleFragment.isDevelopMod()) {
            if (SettingDevelopConsoleFragment.useQuickStart()) {
                NavigationManager.gotoActivityByJsonConfig(this, SettingDevelopConsoleFragment.getOpenActivityConfigWhenAppStart());
            }
        }

        reportPermissionStatusAsync();
        EventManager.onPageEnd("splash1");
    }

    public void setHasSplashFinished() {
        hasSplashFinished = true;
    }

    public void setSplashType(String type) {
        splashType = type;
    }

    /**
     * Each call creates a new overlay and asks for splash ads, unless the launch came from the
     * mini program, then resets both launch flags. Any previous overlay with the tag is removed in
     * the same transaction, so at most one stays attached. The transaction is executed immediately
     * so tag lookups see the new fragment.
     */
    public void showTableScreenFragment(boolean firstRun) {
        MJLogger.d("zdxblock", "---showTableScreenFragment");
        TabAdRequestManager.INSTANCE.setTableScreenOnShow(true);
        FragmentTransaction screenTransaction = fragmentManager.beginTransaction();
        tableScreenFragment = new TableScreenFragment();
        if (!isFromWxMiniProgram) {
            boolean isFromN = isFromNotification;
            MJLogger.d("zdxsplashbid", " showTableScreenFragment: setSplashAdControl() isFromN:" + isFromN);
            showSplashAd(isFromN);
        }
        isFromWxMiniProgram = false;
        isFromNotification = false;
        // The bundle carries only the first-run flag; its size is just a capacity hint.
        Bundle data = new Bundle(3);
        data.putBoolean(KEY_IS_FIRST_RUN, firstRun);
        tableScreenFragment.setArguments(data);
        Fragment prevFragment = fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
        if (prevFragment instanceof TableScreenFragment) {
            screenTransaction.remove(prevFragment);
        }
        screenTransaction.add(android.R.id.content, tableScreenFragment, SCREEN_FRAGMENT);
        screenTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /*Do nothing when table screen fragment is removed.*/
    private void onTableScreenRemoved() {

    }

    /**
     * Compares year, month and day-of-month of now and the given date in the default time zone.
     * Example: a last request at 23:59 yesterday is a different day, so onBackToForeground
     * refreshes config fully.
     */
    private boolean isSameDay(Date lastRequestDate) {
        Calendar calendarLast = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        Date date = new Date();
        calendarLast.setTime(date);
        calendarNow.setTime(lastRequestDate);

        return calendarLast.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)
                && calendarLast.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)
                && calendarLast.get(Calendar.DATE) == calendarNow.get(Calendar.DATE);
    }

    /**
     * Returns 1 to 31, so a stored value from the same day of a different month counts as already
     * reported.
     */
    private int getDayOfMonth() {
        long nowTime = System.currentTimeMillis();
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(nowTime);
        return calendarNow.get(Calendar.DATE);
    }

    private String boolToFlag(boolean flag) {
        return flag ? "1" : "0";
    }

    private void routeIntent(Intent intent) {

        routeDeepLink(intent);
    }

    private void routeDeepLink(Intent intent) {
        //外部调起
        jumpToDeepLink(intent);

    }

    private void handlePushJump(Intent intent) {
        if (null != intent) {
            new NotifyPushManager().doNotifyPushJump(AppDelegate.getAppContext(), intent);
        }
    }

    /**
     * A data URI whose text contains "ids" has its query passed to the outside-page opener; every
     * non-null intent also goes to the call-up manager.
     */
    private void jumpToDeepLink(Intent intent) {
        if (null == intent) {
            return;
        }

        Uri uri = intent.getData();
        if (null != uri && uri.toString().contains("ids")) {
            String query = uri.getQuery();
            new OpenPageFromOut(getApplicationContext()).jumpToNewPageFromOut(query);
        }
        MJCallUpManager.getInstance()
                .eventDeepLinkCall(intent);
    }

    /**
     * 处理来自推送 ，其他唤起携带的参数
     *
     * @param intent 启动的intent
     */
    private void parsePushExtras(Intent intent) {
        // The mini-program flag changes only when its extra is present, so it otherwise keeps its
        // value until showTableScreenFragment resets it. Either push extra being non-empty marks
        // the launch as from a notification.
        if (null == intent) {
            return;
        }
        String pushType;
        String pushParam;

        if (intent.hasExtra(KEY_RESTART_FROM_WXMINIPROGRAM)) {
            isFromWxMiniProgram = intent.getBooleanExtra(KEY_RESTART_FROM_WXMINIPROGRAM, false);
        }
        pushType = intent.hasExtra("push_type") ?
                intent.getStringExtra("push_type") : "";
        pushParam = intent.hasExtra("pushParam") ?
                intent.getStringExtra("pushParam") : "";

        if (!TextUtils.isEmpty(pushType) || !TextUtils.isEmpty(pushParam)) {
            isFromNotification = true;
        } else {
            isFromNotification = false;
        }
    }

    /**
     * Message 99 is the only one MainHandler handles; it calls removeTableScreenFragment on the
     * main looper.
     */
    private void sendDelayedTableMessage(int delayMillis) {
        initHandler();
        handler.sendMessageDelayed(handler.obtainMessage(99), delayMillis);
    }

    /**
     * Handles a delivered or pending intent: a language-change extra rebuilds the main fragment,
     * and other intents clear languageChanged. Then it builds the main fragment if needed, routes
     * deep links and push jumps, and clears pendingNewIntent.
     */
    private void handleNewIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra(MainActivity.KEY_CHANGE_LANGUAGE, false)) {
            languageChanged = true;
            reloadForLanguageChange();
        } else {
            languageChanged = false;
        }

        parsePushExtras(intent);

        if (!mainFragmentShown) {
            showMainFragment(true);
        }
        routeIntent(intent);
        handlePushJump(intent);

        pendingNewIntent = false;

        AreaInfo mCurrentArea = MJAreaManager.getCurrentArea();

        // An add-area screen opens when there is no current area, or when the current area is the
        // location with no cached weather and at most one area in total.
        if (mCurrentArea == null ||
                (mCurrentArea.isLocation &&
                        (WeatherProvider.getInstance().getWeather(mCurrentArea) == null && MJAreaManager.getAllAreasSize() <= 1))) {
            //自动添加城市，启动添加城市页面
            if (AreaManagePrefer.getInstance().getIsHideAutoLocationAnimation() == 0) {
                openFirstRunAddArea();
            } else {
                openAddAreaActivity();
            }

        }
    }

    /**
     * Does nothing before the agreement is accepted or while offline. Without a device ID,
     * registration runs first and the config is handled in its callback whether or not
     * registration succeeded.
     */
    private void requestDynamicConfig(boolean isNormalStart, boolean sameDay) {
        if (!new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
            return;
        }
        if (new ProcessPrefer().disableXposed()) {
            XHelper.tryDisableXposed();
        }
        if (DeviceTool.isConnected()) {
            if (DeviceIDManager.INSTANCE.hasDeviceID()) {
                new DynamicConfigManager().dealConfigBusiness(isNormalStart, sameDay);
            } else {
                //先注册设备再处理配置
                DeviceIDManager.INSTANCE.registerDevice(success -> {
                    new DynamicConfigManager().dealConfigBusiness(isNormalStart, sameDay);
                    EventWriterImpl.getInstance().onRegisterDone(success);
                }, false);
            }
        }
    }

    /**
     * Copies name, id and street from the weather detail, using the generic location string when
     * the name is empty. The area becomes current at index 0 with the current time as timestamp,
     * an AddCityEvent is posted and the main fragment is refreshed. A null weather or detail only
     * shows the failure toast.
     */
    private void applyWeatherToArea(AreaInfo areaInfo, Weather weather) {
        if (weather != null) {
            Detail detail = weather.mDetail;
            if (detail != null) {
                if (!TextUtils.isEmpty(detail.mCityName)) {
                    areaInfo.cityName = weather.mDetail.mCityName;
                } else {
                    areaInfo.cityName = AppDelegate.getAppContext().getString(com.dradenix.areamanagement.R.string.location);
                }
                areaInfo.city_index = 0;
                Detail currentDetail = weather.mDetail;
                // The detail id is narrowed to int; postAddAreaEvent uses cached data only when
                // this id is positive.
                areaInfo.cityId = (int) currentDetail.mCityId;
                areaInfo.streetName = currentDetail.mStreetName;
                areaInfo.timestamp = "" + System.currentTimeMillis();
                MJAreaManager.addAreaSetCurrent(areaInfo);
                Bus.getInstance().post(new AddCityEvent(0, areaInfo, areaInfo.cityName));
                refreshMainFragmentCity();
                ToastTool.showToast(R.string.toast_add_location_city);
                return;
            }
        }
        ToastTool.showToast(R.string.toast_add_location_city_failure);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MJLogger.i(TAG, "onNewIntent ");
        // Once the first-run permission dialog is hidden for good, the intent is handled at once.
        // Otherwise, while the overlay is visible the intent is dropped; if not, it is stored and
        // the overlay is shown again so processPermission can handle it.
        if (AreaManagePrefer.getInstance().getIsHideFirstRunPermissionDialogForever() != 0) {

            handleNewIntent(intent);
        } else {
            Fragment tableFragment = null;
            if (null != fragmentManager) {
                tableFragment = fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
            }

            //展示广告时return
            if (tableFragment != null && tableFragment.isVisible()) {
                return;
            }
            pendingNewIntent = true;
            pendingIntent = intent;
            parsePushExtras(intent);
            MJLogger.d("zdxsplashbid", " showTableScreenFragment: MainActivity onNewIntent() isFirstRun:" + isFirstRun);
            showTableScreenFragment(isFirstRun);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Setting both start times to -2 keeps onWindowFocusChanged from reporting a start time
        // after the activity has been paused.
        StartTimeHolder.sStartTime = -2L;
        StartTimeHolder.sStartTimeSplash = -2L;
        /*Release video.*/
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MJLogger.i(TAG, "onRestart ");

        // Same gate as onNewIntent: before the permission dialog is hidden for good, a restart
        // reruns the overlay and marks restartPending unless the overlay is already visible.
        if (AreaManagePrefer.getInstance().getIsHideFirstRunPermissionDialogForever() == 0) {

            Fragment tableFragment = null;
            if (null != fragmentManager) {
                tableFragment = fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
            }
            if (tableFragment != null && tableFragment.isVisible()) {
                return;
            }

            restartPending = true;
            MJLogger.d("zdxsplashbid", " showTableScreenFragment: MainActivity onRestart() isFirstRun:" + isFirstRun);
            showTableScreenFragment(isFirstRun);
        } else {
            refreshMainFragmentCity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJLogger.v("zdxtest", "  onresume---1111  "+isFromWxMiniProgram +"  isFromNotification--   "+isFromNotification);
        if (MeizuTool.isMeizu()) {
            MeizuTool.hide(getWindow().getDecorView());
        }
        // With false, this only resumes a paused fullscreen video; the return value is unused.
        handleVideoBack(false);
        if (skipFirstResume) {
            skipFirstResume = false;
        } else {
            MJLogger.v("zdxnative", "  -------que checkAndChangeAdCardVideoState post event bus   ");
            EventBus.getDefault().post(new AvatarAdCardResumeEvent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks state as saved so removeTableScreenFragment defers its commit to the next onStart.
        stateSaved = true;
        MJLogger.i(TAG, "onSaveInstanceState");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashDismiss(SplashDismissEvent event) {
        if (splashActive) {
            splashActive = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MJLogger.i(TAG, "onStart");
        stateSaved = false;
        // Commits an overlay removal deferred while state was saved; an IllegalStateException is
        // logged, and the pending transaction is dropped either way so it is never retried.
        if (pendingTransaction != null) {
            MJLogger.i(TAG, "onStart execute PendingTransaction");
            try {
                pendingTransaction.commit();
                fragmentManager.executePendingTransactions();
                tableScreenFragment = null;
            } catch (IllegalStateException e) {
                MJLogger.e(TAG, e);
            }
            pendingTransaction = null;
        }
        // A language change lasts only until the next onStart, which limits how long
        // refreshMainFragmentCity skips the city update.
        languageChanged = false;

    }

    @Override
    protected void onStop() {
        stateSaved = true;
        super.onStop();
        MJLogger.i(TAG, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // -2 means already reported or paused, and -1 means the process start time is unknown,
        // which reports -1. Otherwise the value is now minus sOnCreateTime plus the process start
        // time: created at 10,000 ms, focused at 10,800 with 300 gives 1,100. The holder is then
        // set to -2, so the report is sent once.
        if (StartTimeHolder.sStartTime != -2L) {
            if (StartTimeHolder.sStartTime != -1L && sOnCreateTime != 0) {
                long window_focus_time = System.currentTimeMillis() - sOnCreateTime + StartTimeHolder.sStartTime;
                EventManager.getInstance()
                        .notifEvent(EVENT_TAG.APPLICATION_START_TIME,
                                "",
                                window_focus_time,
                                EventParams.getProperty(Build.MODEL, splashType));
                MJLogger.d(TAG, "onWindowFocusChanged: start time is " + window_focus_time + ", process start time is " + StartTimeHolder.sStartTime);
            } else {
                EventManager.getInstance()
                        .notifEvent(EVENT_TAG.APPLICATION_START_TIME,
                                "",
                                -1L,
                                EventParams.getProperty(Build.MODEL, splashType));
            }
            StartTimeHolder.sStartTime = -2L;
        }
        if (hasFocus) {
            Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
            if (!(fragment instanceof TableScreenFragment)) {
                onTableScreenRemoved();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_APP_HOME_RETURNKEY_CK);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setPressedBG(boolean b) {

    }

    public boolean isPressedBG() {
        return false;
    }

    public void showRetryGuide(CITY_STATE outofchncity) {

    }

    @Subscribe
    public void onLanguageChange(BusEventCommon.LanguageChangeEvent event) {
        reloadForLanguageChange();
    }

    /**
     * Static, with a weak reference to the activity, so queued messages do not keep a destroyed
     * activity alive; messages arriving after collection are ignored.
     */
    private static class MainHandler extends Handler {

        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            //必须指定为mainlooper
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.activityRef.get() == null) {
                return;
            }
            MainActivity activity = activityRef.get();

            switch (msg.what) {
                case 99: {
                    activity.removeTableScreenFragment();
                    break;
                }
            }
        }
    }

    private void unregisterInstallReceiver() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            MJLogger.d("zdxgdtload", "8.0一下不需要动态注册 动态注册 ");
            return;
        } else {
            MJLogger.d("zdxgdtload", "AppInstallReceiver  动态销毁 ");
            unregisterReceiver(appInstallReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the superclass onDestroy runs.
        mMainActivityDestroy = true;
        super.onDestroy();
        if (handler != null) {
            // Drops queued messages and runnables so they cannot run against the destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        AdStatistics.getInstance().clearData();
        MJLogger.closeLog();
        MJCallUpManager.getInstance()
                .release();
        unregisterInstallReceiver();
        // lockScreenReceiver is created in onCreate, so it is set by the time onDestroy runs.
        lockScreenReceiver.unregister(this);
        CacheViewControlManager.getInstance().destroy();
        PlayerUtil.stopVoicePlay(AppDelegate.getAppContext());
    }

    /**
     * Guide views are removed on the main thread. On an IO thread, the ad socket's try count is
     * set to 4 and its link cancelled, the notification service is started if its switch is on,
     * and the badge time is stamped with now.
     */
    @Override
    public void onForeToBackground() {
        GuideShowManager.removeAllGuideView();
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                AdSocketManager.getInstance().mTryCount = 4;
                AdSocketManager.getInstance().cancleLink();
                Context context = AppDelegate.getAppContext();
                NotifyPreference notifyPreference = NotifyPreference.getInstance(context);
                if (null != notifyPreference && notifyPreference.getNotifySwitch()) {
                    NotifyService.startNotify(context);
                }

                BadgePreference.getInstance().setTime(System.currentTimeMillis());
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }
}
