/*
 * Builds the remote views of the original 4x1 widget from the current area's weather
 * (WeatherRepeater) and wires its two tap spots to HotSpotService. updateView fills city,
 * condition, temperature and icon when the data is complete, otherwise an error text, and then
 * always the short-time line and the background. setHotspotAction makes the face open the app, or
 * the cover when no weather is held, and makes the refresh spot update the weather. Subclasses
 * change the layout, the provider class and hotSpotSize, which sets both the hotspot extra and the
 * pending intents' request codes.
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
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

/**
 * The original 4x1 widget: city, current condition, temperature and icon, the update time and the
 * short-time line; the whole face opens the app and the refresh spot updates the weather.
 */
public class ViewRemoteViews4X1 extends ViewRemoteViews {

    public ViewRemoteViews4X1(Context context) {
        this(context, R.layout.widget4x1_view, CMojiWidget4x1.class);
    }

    /**
     * Used by the larger widgets to pass their own layout and provider.
     */
    protected ViewRemoteViews4X1(Context context, int layoutId, Class<? extends MJAppWidgetProvider> clazz) {
        super(context, layoutId, clazz);
    }

    /** The "widgetsize" the hotspots carry: 41, 42, 51 or 52. */
    protected int hotSpotSize() {
        return 41;
    }

    @Override
    public void setHotspotAction(Context context) {
        String packageName = context.getPackageName();
        boolean hasWeather = new WeatherRepeater().getCurrAreaWeather() != null;
        Intent open = new Intent(context, HotSpotService.class);
        open.setAction(packageName + (hasWeather ? EHotspotPosition.OPEN_APP : EHotspotPosition.COVER).mActionSuffix);
        open.putExtra("widgetsize", hotSpotSize());
        Intent update = new Intent(context, HotSpotService.class);
        update.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        update.putExtra("widgetsize", hotSpotSize());
        // Both pending intents share the request code hotSpotSize() but differ in action, so they
        // stay two distinct pending intents; FLAG_UPDATE_CURRENT refreshes the extras of one that
        // already exists.
        setOnClickPendingIntent(R.id.rl_weather_widget, getSupportPendingIntent(context, hotSpotSize(), open, PendingIntent.FLAG_UPDATE_CURRENT));
        setOnClickPendingIntent(R.id.rl_refersh, getSupportPendingIntent(context, hotSpotSize(), update, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void updateView(Context context, int widgetId) {
        Weather weather = new WeatherRepeater().getCurrAreaWeather();
        // The refresh spot is emptied before the rotating icon is added, so repeated updates do
        // not stack icons in it.
        removeAllViews(R.id.rl_refersh);
        addView(R.id.rl_refersh, new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_balck));
        // The details are set only when checkData passes and the detail and condition exist;
        // otherwise only the city line gets the error text and the other fields are not set here.
        if (checkData(weather) && weather.mDetail != null && weather.mDetail.mCondition != null) {
            Detail detail = weather.mDetail;
            Condition condition = detail.mCondition;
            setViewVisibility(R.id.iv_widget_location, weather.isLocation() ? View.VISIBLE : View.GONE);
            setTextViewText(R.id.tv_widget_city, detail.mCityName);
            setTextViewText(R.id.tv_widget_weather, condition.mCondition);
            setTextViewText(R.id.tv_tempture, new WeatherTemperature(condition.mTemperature).getValue() + "°");
            // Day means the current time lies between the condition's sunrise and sunset, which
            // picks the day or night icon.
            boolean isDay = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System.currentTimeMillis());
            setImageViewResource(R.id.iv_widget_icon, new WeatherDrawable(condition.mIcon).getWeatherDrawable(isDay));
            updateWeatherTime(context, weather);
        } else {
            setTextViewText(R.id.tv_widget_city, context.getString(R.string.widget_network_error));
        }
        updateShortDesp(context, weather);
        updateBackgraoundLayer(context);
    }

    @Override
    protected void updateBackgraoundLayer(Context context) {
        // 1 is the fixed background; 0 follows day and night; other values keep the current one.
        switch (new AWPrefer(context).getWidgetUseBackOrg()) {
            case 1:
                setImageViewResource(R.id.iv_widget_bg, R.drawable.org3_widgetback3);
                break;
            case 0:
                Weather weather = new WeatherRepeater().getCurrAreaWeather();
                // Without weather or detail the day background is used.
                boolean isDay = weather == null || weather.mDetail == null || weather.mDetail.isDay();
                setImageViewResource(R.id.iv_widget_bg, isDay ? R.drawable.org3_widgetback1 : R.drawable.org3_widgetback2);
                break;
            default:
                break;
        }
    }
}
