/*
 * Base widget provider for each widget size: it tracks which sizes are placed on the home screen,
 * turns platform widget callbacks into queued redraws through MJWidgetManager, and turns hotspot
 * clicks into navigation or refreshes. The set of sizes in use is static, so every provider
 * subclass in the process shares it. It is loaded from AWPrefer when the class is first used,
 * written back after every add or remove, and mirrored into an array snapshot. Subclasses supply
 * their size through widgetSize() and handle hotspot actions in onHotspotAction, with the
 * protected helpers below available for that.
 */
package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.api.APIManager;
import com.dradenix.appwidget.R;
import com.dradenix.appwidget.activity.WidgetConfigureActivity;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.AWHotspotConfig;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.notify.INotifyAPI;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class MJAppWidgetProvider extends AppWidgetProvider {
    /**
     * Array snapshot of usingWidgetSet, rebuilt by addWidget, removeWidget and getUsingWidgetArr;
     * volatile so a rebuilt array is seen by other threads. Its order follows HashSet iteration,
     * not the order sizes were added.
     */
    static volatile EWidgetSize[] usingWidgets;
    /**
     * Sizes with at least one placed instance; the synchronized wrapper guards single calls only,
     * not the copy into the snapshot array.
     */
    private static Set<EWidgetSize> usingWidgetSet = Collections.synchronizedSet(new HashSet<EWidgetSize>());

    static {
        // Restores the sizes saved by addWidget and removeWidget; for example, the stored text
        // ["ST_4x1","ST_5x2"] yields the set {ST_4x1, ST_5x2}.
        BaseProcessSafePreference appWidgetPref = new AWPrefer(AppDelegate.getAppContext());
        String json = appWidgetPref.getString(AWPrefer.AWKey.EWIDGET_SIZE, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int index = 0; index < array.length(); index++) {
                    String size = (String) array.opt(index);
                    if (!TextUtils.isEmpty(size)) {
                        // Only these four names are recognized; any other entry is skipped, so a
                        // stored unknown name is dropped at the next save.
                        switch (size) {
                        case "ST_4x1": // 4 * 1
                            usingWidgetSet.add(EWidgetSize.ST_4x1);
                            break;
                        case "ST_4x2": // 4 * 2
                            usingWidgetSet.add(EWidgetSize.ST_4x2);
                            break;
                        case "ST_5x1": // 5 * 1
                            usingWidgetSet.add(EWidgetSize.ST_5x1);
                            break;
                        case "ST_5x2": // 5 * 2
                            usingWidgetSet.add(EWidgetSize.ST_5x2);
                            break;
                        default:
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                MJLogger.e("MJAppWidgetProvider", e);
            }
        }

        // The snapshot starts empty even when the set was restored; readers get the restored sizes
        // through getUsingWidgetArr, which rebuilds it.
        usingWidgets = new EWidgetSize[0];
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The superclass dispatches the standard widget broadcasts to onUpdate, onEnabled,
        // onDisabled and the other callbacks before the custom actions are checked.
        super.onReceive(context, intent);

        final String action = intent.getAction();
        MJLogger.i(getClass().getSimpleName(), " onReceive action:" + action);
        if (TextUtils.isEmpty(action) || context == null) {
            return;
        }

        // Hotspot actions start with the package name plus ".widget"; EHotspotPosition.value maps
        // the action to a position, and null means there is no match.
        if (action.startsWith(context.getPackageName() + ".widget")) {
            EHotspotPosition hotspotPosition = EHotspotPosition.value(action);
            if (hotspotPosition != null) {
                onHotspotAction(context, hotspotPosition, intent);
            } else {
                MJLogger.e(getClass().getSimpleName(), "invalid for " + action);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action) && !usingWidgetSet.isEmpty()) {
            MJWidgetManager.getInstance().update(context, ELayer.FACE);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
            Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // The size is recorded before the CONFIG update is queued, and that update carries this
        // instance id and this provider's size.
        addWidget(context, widgetSize());
        MJWidgetManager.getInstance().update(context, ELayer.CONFIG, appWidgetManager, appWidgetId, widgetSize());
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Android calls onDisabled when the last instance of this provider is removed, so the size
        // leaves the set; auto update is then told whether any other size is still placed.
        removeWidget(context, widgetSize());

        AutoUpdateManager.updateWidgetSetting(getUsingWidgetArr().length > 0);
    }

    @Override
    public void onEnabled(Context context) {
        // Android calls onEnabled when the first instance of this provider is placed; the notify
        // service starts on every device, and the rest runs only on Meizu.
        super.onEnabled(context);
        startNotifyService();
        if (MeizuTool.isMeizu()) {
            BaseProcessSafePreference appWidgetPref = new AWPrefer(context);
            String json = appWidgetPref.getString(AWPrefer.AWKey.EWIDGET_SIZE, "");

            // No stored value or an empty array means no size has been recorded yet, so the skin
            // picker opens for this size.
            if (TextUtils.isEmpty(json) || "[]".equals(json)) {
                Intent intent = new Intent(context, WidgetConfigureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isSelfInvoke", true);
                intent.putExtra("widgetSize", widgetSize().name());
                context.startActivity(intent);
            }

            // With location permission and no saved areas, a located weather request runs; on
            // success, the located city becomes the first and current area.
            if (EasyPermissions.hasPermissions(context, MJWidgetManager.LOCATION_PREMS)) {
                List<AreaInfo> list = MJAreaManager.getAllAreas();
                if (list == null || list.isEmpty()) {
                    final AreaInfo areaInfo = new AreaInfo();
                    areaInfo.isLocation = true;
                    WeatherUpdater weatherUpdater = new WeatherUpdater();
                    weatherUpdater.updateWeather(areaInfo, new WeatherUpdateListener() {
                        @Override
                        public void onLocated(AreaInfo areaInfo, MJLocation locationInfo) {

                        }

                        @Override
                        public void onSuccess(List<Weather> weatherList, Result result) {
                            // The weather is read back from WeatherProvider for the request's
                            // AreaInfo rather than taken from weatherList.
                            Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                            if (weather == null) {
                                return;
                            }
                            Detail detail = weather.mDetail;
                            // A located result needs a positive city id and a non-empty city name;
                            // otherwise no area is added.
                            if (detail == null || detail.mCityId <= 0 || TextUtils.isEmpty(detail.mCityName)) {
                                return;
                            }
                            AreaInfo mArea = new AreaInfo();
                            mArea.isLocation = true;
                            mArea.isFootStep = false;
                            mArea.cityId = (int) detail.mCityId;
                            mArea.cityName = detail.mCityName;
                            mArea.streetName = detail.mStreetName;
                            //定位城市排在第一个
                            mArea.city_index = 0;
                            mArea.timestamp = String.valueOf(System.currentTimeMillis());
                            MJAreaManager.addAreaSetCurrent(mArea);
                        }

                        @Override
                        public void onFailure(List<AreaInfo> failureList, Result result) {

                        }
                    });
                }
            }
        }
    }

    public static void addWidget(Context context, EWidgetSize widgetSize) {
        // Adds the size, rebuilds the snapshot, saves the set through Gson as a JSON array of enum
        // names, and then syncs auto update. A duplicate size leaves the set unchanged but still
        // rewrites the preference.
        usingWidgetSet.add(widgetSize);

        usingWidgets = new EWidgetSize[usingWidgetSet.size()];
        usingWidgetSet.toArray(usingWidgets);

        BaseProcessSafePreference appWidgetPref = new AWPrefer(context);
        try {
            appWidgetPref.setString(AWPrefer.AWKey.EWIDGET_SIZE, new Gson().toJson(usingWidgetSet));
        } catch (Exception e) {
            MJLogger.e("MJAppWidgetProvider", e.getMessage());
        }
        boolean isUsingAppWidget = usingWidgets.length > 0;
        // AutoUpdateManager is called only when the using state actually flips, for example from
        // no sizes to one.
        if (AutoUpdateManager.getWidgetUsingState() != isUsingAppWidget) {
            AutoUpdateManager.updateWidgetSetting(isUsingAppWidget);
        }
    }

    private void removeWidget(Context context, EWidgetSize widgetSize) {
        // Unlike addWidget, removal does not touch AutoUpdateManager; onDisabled does that after
        // this returns.
        usingWidgetSet.remove(widgetSize);

        usingWidgets = new EWidgetSize[usingWidgetSet.size()];
        usingWidgetSet.toArray(usingWidgets);

        BaseProcessSafePreference appWidgetPref = new AWPrefer(context);
        try {
            appWidgetPref.setString(AWPrefer.AWKey.EWIDGET_SIZE, new Gson().toJson(usingWidgetSet));
        } catch (Exception e) {
            MJLogger.e("MJAppWidgetProvider", e.getMessage());
        }
    }

    public static EWidgetSize[] getUsingWidgetArr() {
        // Allocates a fresh array on every call and also replaces the shared snapshot, so later
        // calls do not alter an array already returned.
        usingWidgets = new EWidgetSize[usingWidgetSet.size()];
        usingWidgetSet.toArray(usingWidgets);
        return usingWidgets;
    }

    public static void startNotifyService() {
        try {
            // Without a local INotifyAPI implementation there is nothing to start; any exception
            // from the lookup or the start is logged and swallowed.
            INotifyAPI impl = APIManager.getLocal(INotifyAPI.class);
            if (impl == null) {
                return;
            }
            impl.startNotify();
        } catch (Exception ex) {
            MJLogger.e("MJAppWidgetProvider", ex);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each id goes through onAppWidgetOptionsChanged with its current options, so every update
        // records the size again and queues one CONFIG update per instance; an empty id array
        // queues nothing.
        for (int appWidgetId : appWidgetIds) {
            onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
                    appWidgetManager.getAppWidgetOptions(appWidgetId));
        }
    }

    /**********************************************************************************/
    // 桌面上小部件的点击事件处理

    protected abstract EWidgetSize widgetSize();

    // 处理自定义的Action的点击行为，用户可以重写实现覆盖
    protected abstract void onHotspotAction(Context context, EHotspotPosition position, Intent intent);

    protected void updateWeatherAction(Context context) {
        // Click statistic code 1; the helpers below report 2 to 7 for the other click types.
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "1");
        Weather cWeather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        // The toast appears only when weather with detail for the current area is cached. The
        // refresh and the FACE redraw run in either case.
        if (cWeather != null && cWeather.mDetail != null) {
            PatchedToast.makeText(context,
                    DeviceTool.getStringById(R.string.Widget_update) + cWeather.mDetail.mCityName + DeviceTool.getStringById(R.string.Widget_wait),
                    Toast.LENGTH_SHORT).show();
        }
        // The FACE redraw below uses cached data at once; the listener redraws again after the
        // refreshed weather arrives.
        WeatherUpdater weatherUpdater = new WeatherUpdater();
        weatherUpdater.updateWeather(MJAreaManager.getCurrentArea(), redrawOnSuccess(context),
                WeatherUpdater.UPDATE_TYPE.WIDGET_CLICK);

        MJWidgetManager.getInstance().update(context, ELayer.FACE);
    }

    /** Redraws the widgets with the new weather once the update has landed. */
    private static WeatherUpdateListener redrawOnSuccess(Context context) {
        // The application context is kept because the listener can be called after the broadcast
        // that created it has finished.
        final Context appContext = context.getApplicationContext();
        return new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> weathers, Result result) {
                MJWidgetManager.getInstance().update(appContext, ELayer.FACE);
            }

            @Override
            public void onFailure(List<AreaInfo> areas, Result result) {
            }
        };
    }

    protected void oppenApp(Context context) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "2");
        startLauncherActivity(context);
    }

    protected void dealDailyAction(int forecastIndex) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "3");
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        // -1 is sent as the city id when no current area is set.
        int cityId = currentArea != null ? currentArea.cityId : -1;
        MJRouter.getInstance().build("weather/dailyDetail")
                .withInt("forecast_index", forecastIndex)
                .withInt("city_id", cityId)
                .start();
    }

    protected void dealVoiceAction(Context context) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "4");
        MJRouter.getInstance().build("setting/voiceAlarm")
                .start();
    }

    protected void dealShortAction(Context context) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "5");
        MJRouter.getInstance().build("short/time").withInt("caller", 1).start();
    }

    protected void dealAlertAction(Context context) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "6");
        MJRouter.getInstance().build("weather/alert").start();
    }

    protected void dealAddAction(Context context) {
        startLauncherActivity(context);
    }

    protected void dealCustomAction(Context context, EHotspotPosition hotspotPosition) {
        AWHotspotConfig config = new AWHotspotConfig();
        AWCustomAction action = config.getCustomAction(widgetSize(), hotspotPosition);
        if (action != null) {
            action.doAction(context);
        } else {
            // 未定义的点击操作默认打开首页
            startLauncherActivity(context);
        }
    }

    protected void doSettingClick(EHotspotPosition hotspotPosition, Context context) {
        // Reported index per position: SETTING_11 0, 12 1, 13 2, 14 3, 31 4, 34 5; any other
        // position also reports 0, the same as SETTING_11.
        int clickIndex = 0;
        switch (hotspotPosition) {
        case WIDGET_SETTING_11:
            dealVoiceAction(context);
            break;
        case WIDGET_SETTING_12:
            clickIndex = 1;
            startSkinShop(context);
            break;
        case WIDGET_SETTING_13:
            clickIndex = 2;
            changeWidgetSkin(context);
            break;
        case WIDGET_SETTING_31:
            clickIndex = 4;
            startSkinSetting(context);
            break;
        case WIDGET_SETTING_14:
            clickIndex = 3;
            updateWeatherAction(context);
            break;
        case WIDGET_SETTING_34:
            clickIndex = 5;
            startContentView(context);
            break;
        default:
            break;
        }

        // The statistic is sent for every position, including positions with no action.
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_SET_PAGE_CLICK, String.valueOf(clickIndex));
    }

    protected void startLauncherActivity(final Context context) {
        // The where extra tags the launch with this provider's size name, or with "widget" when no
        // size is given.
        String where = widgetSize() != null ? widgetSize().name() : "widget";
        MJRouter.getInstance().build("weather/mainActivity")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .withAction(Intent.ACTION_MAIN)
                .withCategory(Intent.CATEGORY_LAUNCHER)
                .withString("where", where)
                .start();
    }

    protected void startIndexDetailPage(Context context, Intent intent) {
        // The page URL comes from the intent's index_url extra; if the extra is missing, null is
        // passed.
        MJRouter.getInstance().build("web/activity")
                .withString("target_url",
                        intent.getStringExtra("index_url"))
                .start(context);
    }

    protected void startSettingView(Context context) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_SET_CLICK);
        // Only this provider's size switches to the setting layer; other sizes keep their views.
        MJWidgetManager.getInstance().update(context, ELayer.SETTING, widgetSize());
    }

    protected void startContentView(Context context) {
        MJWidgetManager.getInstance().update(context, ELayer.CONTENT, widgetSize());
    }

    protected void startSkinSetting(Context context) {
        MJRouter.getInstance().build("skinshop/skinSetting").start(context);
    }

    protected void startSkinShop(Context context) {
        MJRouter.getInstance().build("skinshop/skinSelector").start(context);
    }

    protected void changeWidgetSkin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WidgetConfigureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isSelfInvoke", true);
        // Same launch as the Meizu first-placement path in onEnabled: self-invoked and carrying
        // this size's name.
        intent.putExtra("widgetSize", widgetSize().name());
        context.startActivity(intent);
    }

    protected void changCityAction(Context context) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_CLICK, "7");
        List<AreaInfo> areaInfoList = MJAreaManager.getAllAreas();
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        // Nothing happens without a current area or with fewer than two areas.
        if (areaInfo == null) {
            return;
        }
        if (areaInfoList == null || areaInfoList.size() <= 1) {
            return;
        }
        int size = areaInfoList.size();
        for (int i = 0; i < size; i++) {
            if (areaInfoList.get(i).cityId == areaInfo.cityId) {
                // Moves to the next area in list order and wraps; for example, with three areas
                // and the current one at index 2, (2 + 1) % 3 = 0 picks the first. A current area
                // missing from the list changes nothing.
                AreaInfo nowCity = areaInfoList.get((i + 1) % size);
                PatchedToast.makeText(context,
                        DeviceTool.getStringById(R.string.Widget_change) + nowCity.cityName + DeviceTool.getStringById(R.string.Widget_wait),
                        Toast.LENGTH_SHORT).show();
                // sp 设置下
                MJAreaManager.setCurrentArea(nowCity);
                // 发送广播
                Intent service = new Intent("com.dradenix.widget.change.city");
                service.putExtra("cityInfo", nowCity);
                // The broadcast is limited to this app's own package.
                service.setPackage(AppDelegate.getAppContext().getPackageName());
                context.sendBroadcast(service);
                // 触发天气更新
                WeatherUpdater weatherUpdater = new WeatherUpdater();
                weatherUpdater.updateWeather(nowCity, redrawOnSuccess(context),
                        WeatherUpdater.UPDATE_TYPE.WIDGET_CLICK);
                // As in updateWeatherAction, the face is redrawn now and again once the new city's
                // weather arrives.
                MJWidgetManager.getInstance().update(context, ELayer.FACE);
                // Returns at the first matching city id, so a duplicate id later in the list is
                // never switched to.
                return;
            }
        }
    }

}
