/*
 * Fills the 5x2 weather widget's RemoteViews from the current area's weather: city name, current
 * condition and temperature, a low/high row for today and up to three following forecast days, the
 * lunar month and day, and a background chosen from a stored preference. updateView drives a
 * render. It first swaps in a rotating refresh icon, then fills the weather fields only when
 * checkData accepts the data and the detail, condition and forecast list are all non-null.
 * setHotspotAction separately binds five touch areas and the refresh area to HotSpotService
 * intents, whose actions depend on whether weather exists. All output is recorded through
 * RemoteViews setters on this instance, so nothing reaches the screen until the caller pushes it.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.LunarCalendar;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

public class ViewRemoteViews5X2 extends ViewRemoteViews {

    private static final String TAG = "ViewRemoteViews5X2";

    public ViewRemoteViews5X2(Context context) {
        super(context, R.layout.widget5x2_view, CMojiWidget5x2.class);
    }

    /**
     * Replaces whatever the layout holds in the refresh container with the
     * refersh_white_rotate_balck layout; clearing it first makes the inflated spinner the
     * container's only child.
     */
    private void refreshRotate(Context context) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_balck);
        addView(R.id.rl_refersh, rv);
    }

    /**
     * Chooses the background from the stored preference: 1 gives a fixed image, 0 switches between
     * day and night images, and any other value makes no call, so the image view keeps what the
     * layout sets. For 0 the day flag starts true and changes only when the current area's weather
     * and its detail both exist, so absent data shows the day background. This flag comes from
     * Detail.isDay(), not from the sunrise and sunset times that updateView uses for the icon.
     */
    @Override
    protected void updateBackgraoundLayer(Context context) {
        //区分主题
        AWPrefer widgetPreferences = new AWPrefer(context);
        int widgetUseBackOrgid = widgetPreferences.getWidgetUseBackOrg();
        switch (widgetUseBackOrgid) {
            case 1:
                setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback3);
                break;
            case 0:
                //区分昼夜
                boolean isDay = true;
                Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
                if (weather != null) {
                    Detail detail = weather.mDetail;
                    if (detail != null) {
                        isDay = detail.isDay();
                    }
                }
                if (isDay) {
                    setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback1);
                } else {
                    setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback2);
                }
                break;
        }
    }

    /**
     * Binds five hotspot areas and the refresh area to HotSpotService. With weather present, each
     * area gets its own position action. Without it, all five get the COVER action, which makes
     * those five intents identical, so every tap goes to the same handler. The refresh area always
     * gets UPDATE_WEATHER. All six intents carry widgetsize 52 and use request code 52 with
     * FLAG_UPDATE_CURRENT; because the request code is shared, the action string is the only field
     * set here that differs between them.
     */
    @Override
    public void setHotspotAction(Context context) {
        MJLogger.d(ViewRemoteViews5X2.class.getSimpleName(), "setHotspotAction");
        String packageName = context.getPackageName();

        // Weather is read here instead of being passed in, so the choice of actions reflects what
        // WeatherRepeater returns at binding time.
        WeatherRepeater WeatherRepeater = new WeatherRepeater();
        Weather weather = WeatherRepeater.getCurrAreaWeather();

        Intent intentLeft = new Intent(context, HotSpotService.class);
        Intent intentRight = new Intent(context, HotSpotService.class);
        Intent intentbottomLeft = new Intent(context, HotSpotService.class);
        Intent intentbottomMid = new Intent(context, HotSpotService.class);
        Intent intentbottomRight = new Intent(context, HotSpotService.class);

        Intent intentUpdate = new Intent(context, HotSpotService.class);

        intentLeft.putExtra("widgetsize", 52);
        intentRight.putExtra("widgetsize", 52);
        intentbottomLeft.putExtra("widgetsize", 52);
        intentbottomRight.putExtra("widgetsize", 52);
        intentbottomMid.putExtra("widgetsize", 52);
        intentUpdate.putExtra("widgetsize", 52);
        if (weather != null) {
            // Each action is the package name followed by a position suffix, which lets the
            // service tell which area was tapped.
            intentLeft.setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
            intentRight.setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
            intentbottomLeft.setAction(packageName + EHotspotPosition.BOTTOM_LEFT.mActionSuffix);
            intentbottomMid.setAction(packageName + EHotspotPosition.BOTTOM_MID.mActionSuffix);
            intentbottomRight.setAction(packageName + EHotspotPosition.BOTTOM_RIGHT.mActionSuffix);
        } else {
            intentLeft.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            intentRight.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            intentbottomLeft.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            intentbottomMid.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            intentbottomRight.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
        }
        intentUpdate.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        PendingIntent pendingIntentLeft = getSupportPendingIntent(context, 52, intentLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentRight = getSupportPendingIntent(context, 52, intentRight, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentbottomLeft = getSupportPendingIntent(context, 52, intentbottomLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentbottomMid = getSupportPendingIntent(context, 52, intentbottomMid, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentbottomRight = getSupportPendingIntent(context, 52, intentbottomRight, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentUpdate = getSupportPendingIntent(context, 52, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspot, pendingIntentLeft);
        setOnClickPendingIntent(R.id.rightHotspot, pendingIntentRight);
        setOnClickPendingIntent(R.id.bottomLeftHotspot, pendingIntentbottomLeft);
        setOnClickPendingIntent(R.id.bottomMidHotspot, pendingIntentbottomMid);
        setOnClickPendingIntent(R.id.bottomRightHotspot, pendingIntentbottomRight);
        setOnClickPendingIntent(R.id.rl_refersh, pendingIntentUpdate);
    }

    /**
     * Renders the widget in this order: spinner, location marker, city, current condition,
     * forecast slots, then the lunar date and background. A null detail, condition or forecast
     * list returns early, which also skips the lunar date and background steps at the end. A
     * failed checkData only logs and still runs them.
     */
    @Override
    public void updateView(Context context, int m_appWidgetId) {
        WeatherRepeater WeatherRepeater = new WeatherRepeater();

        Weather weather = WeatherRepeater.getCurrAreaWeather();
        // Runs before the data checks so the spinner appears even when no weather can be shown.
        refreshRotate(context);
        if (checkData(weather)) {
            MJLogger.i(TAG, "update view " + weather.toString());
            // The location marker is set explicitly in both branches: visible only for a
            // location-flagged weather record and gone otherwise.
            if (weather.isLocation()) {
                setViewVisibility(R.id.iv_widget_location, View.VISIBLE);
            } else {
                setViewVisibility(R.id.iv_widget_location, View.GONE);
            }
            Detail detail = weather.mDetail;
            if (detail == null || detail.mCondition == null || detail.mForecastDayList == null) {
                MJLogger.i(getName(), "Weather data is null");
                return;
            }
            Condition condition = detail.mCondition;
            ForecastDayList forecastDayList = detail.mForecastDayList;
            setTextViewText(R.id.tv_widget_city, detail.mCityName);
            //当前天气
            Condition currCondition = weather.mDetail.mCondition;
            // Day or night for the current icon depends on whether the current time falls between
            // the condition's sunrise and sunset.
            boolean isDay = DateFormatTool.isTimeBetween(currCondition.mSunRise, currCondition.mSunSet,
                    System.currentTimeMillis());
            updateCondition(condition, isDay);
            //更新预报
            List<ForecastDay> daylist = forecastDayList.mForecastDay;
            if (daylist != null && !daylist.isEmpty()) {
                int size = daylist.size();
                // todayIndex locates today's entry in the list, and each slot k (0 to 3) is filled
                // only when size > todayIndex + k. For example, with 5 entries and todayIndex 2,
                // slots 0, 1 and 2 use indexes 2, 3 and 4, and slot 3 is not set in this pass.
                int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);
                if (size > todayIndex) {
                    ForecastDay day = daylist.get(todayIndex);
                    WeatherTemperature tempLow = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature tempHigh = new WeatherTemperature(day.mTemperatureHigh);
                    // Slot 0 gets only the low/high text, for example low 12 and high 20 give
                    // "12°/20°"; it gets no icon or date.
                    setTextViewText(R.id.tv_widget_temp_low_high0, tempLow.getValue() + "°/" + tempHigh.getValue() + "°");
                }
                if (size > (todayIndex + 1)) {
                    ForecastDay day = daylist.get(todayIndex + 1);

                    WeatherTemperature tempLow = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature tempHigh = new WeatherTemperature(day.mTemperatureHigh);
                    setTextViewText(R.id.tv_widget_temp_low_high1, tempLow.getValue() + "°/" + tempHigh.getValue() + "°");
                    // Forecast icons always use the day variant, unlike the current-condition
                    // icon.
                    WeatherDrawable weatherImage = new WeatherDrawable(day.mIconDay);
                    setImageViewResource(R.id.iv_widget_icon1, weatherImage.getWeatherDrawable(true));
                    // The predicted date is shown as a two-digit month and day separated by a
                    // slash.
                    setTextViewText(R.id.tv_widget_time1, DateFormatTool.format(day.mPredictDate, "MM/dd"));
                }
                if (size > (todayIndex + 2)) {
                    ForecastDay day = daylist.get(todayIndex + 2);
                    WeatherTemperature tempLow = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature tempHigh = new WeatherTemperature(day.mTemperatureHigh);
                    setTextViewText(R.id.tv_widget_temp_low_high2, tempLow.getValue() + "°/" + tempHigh.getValue() + "°");
                    WeatherDrawable weatherImage = new WeatherDrawable(day.mIconDay);
                    setImageViewResource(R.id.iv_widget_icon2, weatherImage.getWeatherDrawable(true));
                    setTextViewText(R.id.tv_widget_time2, DateFormatTool.format(day.mPredictDate, "MM/dd"));
                }
                if (size > (todayIndex + 3)) {
                    ForecastDay day = daylist.get(todayIndex + 3);

                    WeatherTemperature tempLow = new WeatherTemperature(day.mTemperatureLow);
                    WeatherTemperature tempHigh = new WeatherTemperature(day.mTemperatureHigh);
                    setTextViewText(R.id.tv_widget_temp_low_high3, tempLow.getValue() + "°/" + tempHigh.getValue() + "°");
                    WeatherDrawable weatherImage = new WeatherDrawable(day.mIconDay);
                    setImageViewResource(R.id.iv_widget_icon3, weatherImage.getWeatherDrawable(true));
                    setTextViewText(R.id.tv_widget_time3, DateFormatTool.format(day.mPredictDate, "MM/dd"));
                }
            } else {
                MJLogger.e(TAG, "this city not have forecast weather");
                MJLogger.i(TAG, "check data is null 2");
            }
        } else {
            MJLogger.i(getName(), "check data is null ");
        }
        // These two steps run after both the success path and the failed-check path, but not after
        // the early return above.
        updateDate(context);
        updateBackgraoundLayer(context);
    }

    /**
     * Sets the condition text, the temperature with a degree sign, and the current icon; isDay
     * picks the day or night variant of the icon.
     */
    private void updateCondition(Condition condition, boolean isDay) {
        setTextViewText(R.id.tv_widget_weather, condition.mCondition);
        WeatherTemperature temperatueGetter = new WeatherTemperature(condition.mTemperature);
        setTextViewText(R.id.tv_tempture, temperatueGetter.getValue() + "°");
        WeatherDrawable weatherImage = new WeatherDrawable(condition.mIcon);
        setImageViewResource(R.id.iv_widget_icon, weatherImage.getWeatherDrawable(isDay));
    }

    /**
     * Writes the month-and-day string from a new LunarCalendar into the month text field.
     */
    private void updateDate(Context context) {
        LunarCalendar lunarCalendar = new LunarCalendar();
        String lunarStr = lunarCalendar.getLunarMonthAndDayStr();
        setTextViewText(R.id.tv_widget_china_month, lunarStr);
    }


    /**
     * Returns the same tag used in this class's log lines, so log entries written under getName()
     * and under TAG match.
     */
    @Override
    public String getName() {
        return TAG;
    }


}
