/*
 * Fills the white-styled 4x1 weather widget: the city with a location or warning icon, the
 * condition text, the current icon and temperature, then the short description and time fields; it
 * also binds the tap areas to HotSpotService. updateView first swaps in a rotating refresh icon,
 * then takes one of two paths. With data accepted by checkData, it hides the first-use panel and
 * fills the weather fields. Otherwise it shows the first-use panel when no city exists, or a
 * warning with a location, server or network error message. Background drawing is an empty
 * override for this style, and every tap binding uses request code 41 and a widgetsize extra of
 * 41.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

public class WhiteViewRemoteViews4X1 extends ViewRemoteViews {

    public WhiteViewRemoteViews4X1(Context context) {
        super(context, R.layout.widget4x1_view_white, CMojiWidget4x1.class);
    }


    /**
     * 去除原有刷新icon，用白色转圈icon替代
     *
     * @param context
     */
    private void refreshRotate(Context context) {
        // Clears whatever the layout put in the refresh container so the inflated spinner becomes
        // its only child.
        removeAllViews(R.id.rl_refersh);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_white);
        addView(R.id.rl_refersh, rv);
    }

    /**
     * 不需要刷背景
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {
    }

    /**
     * Binds six intents to HotSpotService, each with its own action: OPEN_APP on the icon, weather
     * area and first-use panel; VOICE_ALARM on the clock; SHORT_FORECAST on the short-weather
     * text; DAILY_DETAIL on the week and month texts; UPDATE_WEATHER on the refresh area; and
     * CHANGE_CITY on the city area. Every intent uses request code 41 with FLAG_UPDATE_CURRENT, so
     * the distinct actions are what set the six intents apart.
     */
    @Override
    public void setHotspotAction(Context context) {
        String packageName = context.getPackageName();
        Intent intentLeftTop = new Intent(context, HotSpotService.class);
        Intent intentLeft = new Intent(context, HotSpotService.class);
        Intent intentLeftBottom = new Intent(context, HotSpotService.class);
        Intent intentRightTop = new Intent(context, HotSpotService.class);

        Intent intentRightBottom = new Intent(context, HotSpotService.class);
        Intent intentUpdate = new Intent(context, HotSpotService.class);
        intentLeft.setAction(packageName + EHotspotPosition.OPEN_APP.mActionSuffix);
        intentLeft.putExtra("widgetsize", 41);

        intentLeftTop.setAction(packageName + EHotspotPosition.SHORT_FORECAST.mActionSuffix);
        intentLeftTop.putExtra("widgetsize", 41);

        intentLeftBottom.setAction(packageName + EHotspotPosition.VOICE_ALARM.mActionSuffix);
        intentLeftBottom.putExtra("widgetsize", 41);

        intentRightTop.setAction(packageName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intentRightTop.putExtra("widgetsize", 41);
        // Only the daily-detail intent carries an index extra, set to 1.
        intentRightTop.putExtra("index", 1);

        intentUpdate.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        intentUpdate.putExtra("widgetsize", 41);

        intentRightBottom.setAction(packageName + EHotspotPosition.CHANGE_CITY.mActionSuffix);
        intentRightBottom.putExtra("widgetsize", 41);

        // One pending intent is shared by three views, so a tap on any of them sends the same
        // OPEN_APP request.
        PendingIntent pendingIntent = getSupportPendingIntent(context, 41, intentLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.iv_weather_icon, pendingIntent);
        setOnClickPendingIntent(R.id.rl_weather, pendingIntent);
        setOnClickPendingIntent(R.id.il_first_white, pendingIntent);


        // 语音报警
        PendingIntent pendingIntentTime = getSupportPendingIntent(context, 41,
                intentLeftBottom, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tc_widget_time, pendingIntentTime);

        // 短时预报
        PendingIntent pendingIntentWeather = getSupportPendingIntent(context, 41,
                intentLeftTop, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_short_weather, pendingIntentWeather);


        // 每日详情
        PendingIntent pendingIntentWeek = getSupportPendingIntent(context, 41, intentRightTop, PendingIntent.FLAG_UPDATE_CURRENT);
        // The week and month texts both open the same daily-detail request.
        setOnClickPendingIntent(R.id.tv_week, pendingIntentWeek);
        setOnClickPendingIntent(R.id.tv_month, pendingIntentWeek);

        // 刷新
        PendingIntent pendingIntentUpdate = getSupportPendingIntent(context, 41, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_update, pendingIntentUpdate);

        // 切换城市
        PendingIntent pendingIntentSwitch = getSupportPendingIntent(context, 41, intentRightBottom, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_city, pendingIntentSwitch);
    }

    /**
     * Renders the 4x1 white view. Each early return below stops the render partway, so fields
     * after that point are not set in this pass. The else branch handles data rejected by
     * checkData.
     */
    @Override
    public void updateView(Context context, int widgetId) {
        WeatherRepeater WeatherRepeater = new WeatherRepeater();
        Weather weather = WeatherRepeater.getCurrAreaWeather();
        // Runs before the data check so the spinner shows on both the data path and the error
        // path.
        refreshRotate(context);// 刷新一直转。。。。
        if (checkData(weather)) {
            // The first-use panel is hidden whenever the data passes the check.
            setViewVisibility(R.id.il_first_white, View.GONE);
            Detail detail = weather.mDetail;
            // A null detail returns before any weather field is set.
            if (detail == null) {
                return;
            }
            //更新界面
            Condition condition = detail.mCondition;
            //数据正常情况下判断城市图标
            if (weather.isLocation()) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_black);
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE);
            }


            // Even with valid data, lack of a connection replaces the city name with a
            // network-error text and turns the city icon into a warning, overriding the location
            // marker set just above.
            if (DeviceTool.isConnected()) {
                //这里判断城市名称是否为空
                if (!TextUtils.isEmpty(detail.mCityName)) {
                    setTextViewText(R.id.tv_city_name, detail.mCityName);
                }
            } else {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
            }
            // A null condition returns here, after the city line, and skips the description, icon,
            // temperature, short-description and time updates.
            if (condition == null) {
                return;
            }
            if (!TextUtils.isEmpty(condition.mCondition)) {
                setTextViewText(R.id.tv_weather_des, condition.mCondition);
            }
            //当前天气
            if (condition.mIcon != 44) {
                boolean isDay = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System.currentTimeMillis());
                setImageViewResource(R.id.iv_weather_icon,
                        (new WeatherDrawable(condition.mIcon)).getWeatherDrawable(isDay));
            }

            //当前温度
            if (condition.mTemperature != -100) {
                WeatherTemperature temperatueGetter = new WeatherTemperature(condition.mTemperature);
                setTextViewText(R.id.tv_temp, temperatueGetter.getValue() + "°");
            }
            // Both run only after detail and condition have passed the null checks above.
            updateShortDesp(context, weather);
            updateWeatherTime(context, weather);
        } else {
            // With zero cities, the first-use panel is shown. Otherwise the weather layout stays
            // visible, with a warning icon and a message chosen by connection state and area type.
            int citySize = WeatherRepeater.getCityCount();
            if (citySize == 0) {
                setViewVisibility(R.id.il_first_white, View.VISIBLE);
            } else {
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
                setViewVisibility(R.id.il_first_white, View.GONE);
                if (DeviceTool.isConnected()) {
                    AreaInfo currArea = MJAreaManager.getCurrentArea();
                    // A null current area takes the non-location branch and shows the server-error
                    // text.
                    if (currArea != null && currArea.isLocation) {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.location_error));
                    } else {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_server_error));
                    }
                } else {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                    setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
                }
            }
        }
    }

    /**
     * return widget name
     */
    @Override
    public String getName() {
        // Returns the class's simple name as a literal string.
        return "WhiteViewRemoteViews4X1";
    }
}
