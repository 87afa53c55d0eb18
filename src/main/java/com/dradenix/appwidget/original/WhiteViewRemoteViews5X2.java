/*
 * Builds the RemoteViews for the white 5x2 weather widget. The constructor binds the white 5x2
 * layout to the CMojiWidget5x2 provider, and setHotspotAction points tap targets at HotSpotService
 * actions. updateView reads one Weather snapshot from WeatherRepeater and fills in current
 * conditions and three upcoming forecast days. When that snapshot fails the data check, it shows
 * either the empty-state layout or a warning line in place of the city name. The object only
 * collects view actions; the caller must run updateView and then push the result to the widget
 * host, as WhiteViewUpdateStrategy does.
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
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

public class WhiteViewRemoteViews5X2 extends ViewRemoteViews {

    public WhiteViewRemoteViews5X2(Context context) {
        super(context, R.layout.widget5x2_view_white, CMojiWidget5x2.class);
    }

    @Override
    protected void updateBackgraoundLayer(Context context) {
    }

    /**
     * Refills the rl_refersh container with a freshly inflated copy of the white rotate layout, so
     * each rebuild of the widget carries its own refresh indicator.
     */
    private void refreshRotate(Context context) {
        // Clearing the container first leaves exactly one copy of the rotate layout in it, however
        // many times this runs on the same object.
        removeAllViews(R.id.rl_refersh);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_white);
        addView(R.id.rl_refersh, remoteViews);
    }

    private void updateDate(Context context) {
    }

    @Override
    public String getName() {
        return "WhiteViewRemoteViews5X2";
    }

    @Override
    public void setHotspotAction(Context context) {

        // Every tap intent targets HotSpotService, and every one carries the "widgetsize" extra
        // 52. Its action is the package name plus an EHotspotPosition suffix, so the service can
        // tell the hotspots apart by action alone.
        String cPkgName = context.getPackageName();
        Intent stubIntent = new Intent(context, HotSpotService.class);
        Intent lifeIntent = new Intent(context, HotSpotService.class);
        final Intent refreshIntent = new Intent(context, HotSpotService.class);
        final Intent viewIntent = new Intent(context, HotSpotService.class);

        stubIntent.setAction(cPkgName + EHotspotPosition.OPEN_APP.mActionSuffix);       //点击Widget
        stubIntent.putExtra("widgetsize", 52);
        Intent firstIntent = new Intent(context, HotSpotService.class);
        Intent secondIntent = new Intent(context, HotSpotService.class);
        Intent thirdIntent = new Intent(context, HotSpotService.class);
        firstIntent.setAction(cPkgName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        firstIntent.putExtra("widgetsize", 52);
        secondIntent.setAction(cPkgName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        secondIntent.putExtra("widgetsize", 52);
        thirdIntent.setAction(cPkgName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        thirdIntent.putExtra("widgetsize", 52);

        // The forecast slots pass index 2, 3 and 4 in screen order. These are the only extras that
        // differ between the three DAILY_DETAIL intents.
        firstIntent.putExtra("index", 2);
        // The three forecast intents share one action and differ only in extras, so each gets its
        // own request code (522, 523, 524). That keeps three separate PendingIntents, and
        // FLAG_UPDATE_CURRENT cannot overwrite one slot's index with another's.
        PendingIntent firstPendingIntent = getSupportPendingIntent(context, 522, firstIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        setOnClickPendingIntent(R.id.rl_first_forecast, firstPendingIntent);

        secondIntent.putExtra("index", 3);

        PendingIntent secondPendingIntent = getSupportPendingIntent(context, 523, secondIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_second_forecast, secondPendingIntent);

        thirdIntent.putExtra("index", 4);
        PendingIntent thirdPendingIntent = getSupportPendingIntent(context, 524, thirdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_third_forecast, thirdPendingIntent);

        lifeIntent.setAction(cPkgName + EHotspotPosition.SHORT_FORECAST.mActionSuffix);     //短时降水
        lifeIntent.putExtra("widgetsize", 52);

        refreshIntent.setAction(cPkgName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);  //刷新Widget
        refreshIntent.putExtra("widgetsize", 52);

        viewIntent.setAction(cPkgName + EHotspotPosition.CHANGE_CITY.mActionSuffix);        //切换城市
        viewIntent.putExtra("widgetsize", 52);

        // The four remaining PendingIntents share request code 52 but have different actions,
        // which keeps them separate.
        PendingIntent stubPendingIntent = getSupportPendingIntent(context, 52, stubIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.iv_weather_icon, stubPendingIntent);
        setOnClickPendingIntent(R.id.rl_weather, stubPendingIntent);
        // The empty-state layout takes the same stub intent as the weather icon and area, so a tap
        // does the same thing whether or not weather is shown.
        setOnClickPendingIntent(R.id.il_first_white_5x2, stubPendingIntent);

        PendingIntent lifePendingIntent = getSupportPendingIntent(context, 52, lifeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_short_weather, lifePendingIntent);

        PendingIntent viewPendingIntent = getSupportPendingIntent(context, 52, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_city, viewPendingIntent);

        PendingIntent refreshPendingIntent = getSupportPendingIntent(context, 52, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_update, refreshPendingIntent);
    }

    /**
     * Collects every view change for one refresh. The early returns below only stop filling later
     * views; the caller still pushes whatever was set up to that point, including the refresh
     * indicator and the hidden empty-state layout.
     */
    @Override
    public void updateView(Context context, int appWidgetId) {
        final WeatherRepeater repeater = new WeatherRepeater();
        Weather weatherInfo = repeater.getCurrAreaWeather();
        // Runs before the data check so that both the weather branch and the error branch carry
        // the refresh indicator.
        refreshRotate(context);
        if (checkData(weatherInfo)) {
            setViewVisibility(R.id.il_first_white_5x2, View.GONE);

            WeatherTemperature temperature = null;
            Detail detail = weatherInfo.mDetail;
            // Without a Detail there is nothing to show, so the city, icon, temperature and
            // forecast views keep their layout defaults.
            if (detail == null) {
                return;
            }
            Condition condition = detail.mCondition;

            //城市
            if (weatherInfo.isLocation()) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                // Set before the connectivity check, so the offline branch below can replace this
                // icon with the warning one.
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_black);
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE);
            }

            //城市名
            if (DeviceTool.isConnected()) {
                // An empty city name leaves tv_city_name with whatever text the layout gives it,
                // rather than showing a blank label.
                if (!TextUtils.isEmpty(detail.mCityName)) {
                    setTextViewText(R.id.tv_city_name, detail.mCityName);
                }
            } else {
                // When offline, the warning icon and network-error text take the city line even if
                // weather data is cached. The current conditions and forecast are still drawn
                // below.
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
            }

            //天气标识
            if (condition == null) {
                return;
            }
            {
                // Icon code 44 is skipped, so iv_weather_icon keeps the layout's image for that
                // code.
                if (condition.mIcon != 44) {
                    // Day or night is decided by whether the current time falls between the
                    // condition's sunrise and sunset. WeatherDrawable then returns the matching
                    // variant of the icon resource.
                    boolean isDay = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet, System.currentTimeMillis());
                    WeatherDrawable weatherDrawable = new WeatherDrawable(condition.mIcon);
                    int drawableRes = weatherDrawable.getWeatherDrawable(isDay);
                    setImageViewResource(R.id.iv_weather_icon, drawableRes);
                }
            }

            //温度
            if (condition.mTemperature != -100) {
                // A reading of -100 is skipped, leaving tv_temp unset. Any other value goes
                // through WeatherTemperature.getValue and gets a degree sign appended.
                temperature = new WeatherTemperature(condition.mTemperature);
                setTextViewText(R.id.tv_temp, temperature.getValue() + "°");
            }

            //天气状况
            if (!TextUtils.isEmpty(condition.mCondition)) {
                setTextViewText(R.id.tv_weather_des, weatherInfo.mDetail.mCondition.mCondition);
            }
            // The three slots show the days after today's position in the list, not the first
            // three entries. If today is at index 1, the slots show entries 2, 3 and 4.
            int index = WeatherProvider.getInstance().getTodayIndex(weatherInfo);
            List<ForecastDayList.ForecastDay> temp = weatherInfo.mDetail.mForecastDayList.mForecastDay;
            // Each slot checks the list size on its own. With index 0 and three entries, the first
            // two slots are filled and the third is skipped, since 3 > 3 is false. Null entries
            // are skipped too.
            if (temp.size() > index + 1) {
                ForecastDayList.ForecastDay forecastDay = temp.get(index + 1);
                if (forecastDay != null) {
                    WeatherTemperature temperatureLow = new WeatherTemperature(forecastDay.mTemperatureLow);
                    WeatherTemperature temperatureHigh = new WeatherTemperature(forecastDay.mTemperatureHigh);
                    // For example, a low of 18 and a high of 26 give "18°/26°", assuming getValue
                    // returns those numbers.
                    String tempText1 = temperatureLow.getValue() + "°" + "/" + temperatureHigh.getValue() + "°";
                    setTextViewText(R.id.tv_first_temp, tempText1);
                    WeatherDrawable weatherDrawable = new WeatherDrawable(forecastDay.mIconDay);
                    // Forecast icons always use the daytime variant (true), whatever the current
                    // time.
                    int drawableRes = weatherDrawable.getWeatherDrawable(true);
                    setImageViewResource(R.id.iv_first_icon, drawableRes);
                    setTextViewText(R.id.tv_first_time, DateFormatTool.format(forecastDay.mPredictDate, "MM/dd"));
                }
            }

            if (temp.size() > index + 2) {
                ForecastDayList.ForecastDay forecastDay = temp.get(index + 2);
                if (forecastDay != null) {
                    WeatherTemperature temperatureLow = new WeatherTemperature(forecastDay.mTemperatureLow);
                    WeatherTemperature temperatureHigh = new WeatherTemperature(forecastDay.mTemperatureHigh);
                    String tempText1 = temperatureLow.getValue() + "°" + "/" + temperatureHigh.getValue() + "°";
                    setTextViewText(R.id.tv_second_temp, tempText1);
                    WeatherDrawable weatherDrawable = new WeatherDrawable(forecastDay.mIconDay);
                    int drawableRes = weatherDrawable.getWeatherDrawable(true);
                    setImageViewResource(R.id.iv_second_icon, drawableRes);
                    setTextViewText(R.id.tv_second_time, DateFormatTool.format(forecastDay.mPredictDate, "MM/dd"));
                }
            }
            if (temp.size() > index + 3) {
                ForecastDayList.ForecastDay forecastDay = temp.get(index + 3);
                if (forecastDay != null) {
                    WeatherTemperature temperatureLow = new WeatherTemperature(forecastDay.mTemperatureLow);
                    WeatherTemperature temperatureHigh = new WeatherTemperature(forecastDay.mTemperatureHigh);
                    String tempText1 = temperatureLow.getValue() + "°" + "/" + temperatureHigh.getValue() + "°";
                    setTextViewText(R.id.tv_third_temp, tempText1);
                    WeatherDrawable weatherDrawable = new WeatherDrawable(forecastDay.mIconDay);
                    int drawableRes = weatherDrawable.getWeatherDrawable(true);
                    setImageViewResource(R.id.iv_third_icon, drawableRes);
                    setTextViewText(R.id.tv_third_time, DateFormatTool.format(forecastDay.mPredictDate, "MM/dd"));
                }
            }
            updateShortDesp(context, weatherInfo);
            // This runs after updateShortDesp, so it overrides that call's visibility. The
            // short-forecast line stays visible only for a located area whose mHasShort is 1.
            // INVISIBLE keeps its space in the layout, so the other views do not shift.
            if (!weatherInfo.isLocation() || detail.mHasShort != 1) {
                setViewVisibility(R.id.tv_short_weather, View.INVISIBLE);
            }

        } else {
            // With no cities at all, only the empty-state layout is shown, and its taps go to the
            // stub intent.
            if (repeater.getCityCount() == 0) {
                setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE);
            } else {

                updateDate(context);
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
                setViewVisibility(R.id.il_first_white_5x2, View.GONE);

                // The warning text depends on the cause. Online with the current area set to
                // location gives a location error, any other online case gives a server error, and
                // offline gives a network error.
                if (DeviceTool.isConnected()) {
                    AreaInfo tArea = MJAreaManager.getCurrentArea();
                    if (tArea != null && tArea.isLocation) {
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
}
