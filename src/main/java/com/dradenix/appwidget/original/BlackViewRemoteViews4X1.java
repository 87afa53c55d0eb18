/*
 * RemoteViews for the black-framed 4x1 widget, built on widget4x1_view_black and tied to
 * CMojiWidget4x1. updateView hides any settings panel, re-adds the refresh spinner, then fills the
 * views from the current area's weather. Without usable data, it shows either the first-run view
 * (no cities) or a warning that separates network, location and server errors. setHotspotAction
 * binds the tappable views to HotSpotService intents whose action is the package name plus a
 * hotspot suffix, each tagged with widgetsize 41. deleteSetting and refreshSetting run it again
 * after changing the view tree. The background and date hooks are empty.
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

/**
 * 原创小部件黑色外框
 */
public class BlackViewRemoteViews4X1 extends ViewRemoteViews {

  public BlackViewRemoteViews4X1(Context context) {
    // The layout and provider class given here define the view ids that every method below
    // targets.
    super(context, R.layout.widget4x1_view_black, CMojiWidget4x1.class);
  }

  /**
   * Empty, so the background layer keeps what the layout defines.
   */
  @Override
  protected void updateBackgraoundLayer(Context context) {
  }

  /**
   * Empty, so the calls in updateView leave the date views unchanged.
   */
  private void updateDate(Context context) {
  }

  /**
   * 刷新更新按钮，先隐藏更新按钮在显示更新按钮
   * @param context
   */
  private void refreshRotate(Context context) {
    // Clearing before adding keeps a single spinner in rl_refersh when this runs on every update.
    removeAllViews(R.id.rl_refersh);
    RemoteViews refreshView = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_balck);
    addView(R.id.rl_refersh, refreshView);
  }

  /**
   * 隐藏小部件设置界面，显示小部件天气Layout
   * @param context
   */
  public void deleteSetting(Context context) {
    setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
    // Clearing the container drops any settings panel that refreshSetting added.
    removeAllViews(R.id.ll_widget_setting);
    setHotspotAction(context);
  }

  /**
   * 显示小部件设计界面，设计界面为原创的设计界面
   * @param context
   */
  public void refreshSetting(Context context) {
    setViewVisibility(R.id.rl_weather_widget, View.GONE);
    removeAllViews(R.id.ll_widget_setting);
    // Clearing first means repeated calls hold only one copy of the settings layout.
    RemoteViews settingView = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_setting);
    addView(R.id.ll_widget_setting, settingView);
    // Runs after addView, so the click actions also reach the ll_1_x and ll_3_x cells that exist
    // only inside the added settings layout.
    setHotspotAction(context);
  }

  /**
   * 设置小部件热点事件
   */
  @Override
  public void setHotspotAction(Context context) {
    // Actions are the package name plus a position suffix, so HotSpotService tells taps apart by
    // action alone.
    String prefix = context.getPackageName();
    Intent clickIntent2 = new Intent(context, HotSpotService.class);
    Intent clickIntent3 = new Intent(context, HotSpotService.class);
    Intent clickIntent4 = new Intent(context, HotSpotService.class);
    Intent clickIntent5 = new Intent(context, HotSpotService.class);
    Intent clickIntent6 = new Intent(context, HotSpotService.class);
    Intent clickIntent7 = new Intent(context, HotSpotService.class);

    clickIntent2.setAction(prefix + EHotspotPosition.OPEN_APP.mActionSuffix);
    clickIntent2.putExtra("widgetsize", 41);
    clickIntent3.setAction(prefix + EHotspotPosition.SHORT_FORECAST.mActionSuffix);
    clickIntent3.putExtra("widgetsize", 41);
    clickIntent4.setAction(prefix + EHotspotPosition.VOICE_ALARM.mActionSuffix);
    clickIntent4.putExtra("widgetsize", 41);
    clickIntent5.setAction(prefix + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
    clickIntent5.putExtra("widgetsize", 41);
    // Only the daily-detail intent carries an index, set to 1.
    clickIntent5.putExtra("index", 1);
    clickIntent6.setAction(prefix + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
    clickIntent6.putExtra("widgetsize", 41);
    clickIntent7.setAction(prefix + EHotspotPosition.CHANGE_CITY.mActionSuffix);
    clickIntent7.putExtra("widgetsize", 41);

    // All PendingIntents share request code 41 with FLAG_UPDATE_CURRENT; they stay distinct
    // because their actions differ, and extras are not part of PendingIntent identity. A repeat
    // call refreshes the extras of the matching existing one.
    PendingIntent mPendingIntent = getSupportPendingIntent(context, 41, clickIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.rl_weather, mPendingIntent);
    // The first-run view shares the open-app intent, so tapping it also opens the app.
    setOnClickPendingIntent(R.id.il_first_back, mPendingIntent);
    PendingIntent mVoiceAlarmPendingIntent = getSupportPendingIntent(context, 41, clickIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.tc_widget_time, mVoiceAlarmPendingIntent);
    mPendingIntent = getSupportPendingIntent(context, 41, clickIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.tv_short_weather, mPendingIntent);
    mPendingIntent = getSupportPendingIntent(context, 41, clickIntent5, PendingIntent.FLAG_UPDATE_CURRENT);
    // Week and month both open the same daily-detail intent.
    setOnClickPendingIntent(R.id.tv_week, mPendingIntent);
    setOnClickPendingIntent(R.id.tv_month, mPendingIntent);
    mPendingIntent = getSupportPendingIntent(context, 41, clickIntent6, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.rl_refersh, mPendingIntent);
    mPendingIntent = getSupportPendingIntent(context, 41, clickIntent7, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.rl_widget_city, mPendingIntent);

    Intent clickIntent1_1 = new Intent(context, HotSpotService.class);
    Intent clickIntent1_2 = new Intent(context, HotSpotService.class);
    Intent clickIntent1_3 = new Intent(context, HotSpotService.class);
    Intent clickIntent1_4 = new Intent(context, HotSpotService.class);
    Intent clickIntent3_1 = new Intent(context, HotSpotService.class);
    Intent clickIntent3_4 = new Intent(context, HotSpotService.class);
    Intent clickIntentOriginalSetting = new Intent(context, HotSpotService.class);

    // These cells exist only while the settings layout is attached, and each one gets its own
    // WIDGET_SETTING_xx action.
    clickIntent1_1.setAction(prefix + EHotspotPosition.WIDGET_SETTING_11.mActionSuffix);
    clickIntent1_1.putExtra("widgetsize", 41);
    clickIntent1_2.setAction(prefix + EHotspotPosition.WIDGET_SETTING_12.mActionSuffix);
    clickIntent1_2.putExtra("widgetsize", 41);
    clickIntent1_3.setAction(prefix + EHotspotPosition.WIDGET_SETTING_13.mActionSuffix);
    clickIntent1_3.putExtra("widgetsize", 41);
    clickIntent1_4.setAction(prefix + EHotspotPosition.WIDGET_SETTING_14.mActionSuffix);
    clickIntent1_4.putExtra("widgetsize", 41);
    clickIntent3_1.setAction(prefix + EHotspotPosition.WIDGET_SETTING_31.mActionSuffix);
    clickIntent3_1.putExtra("widgetsize", 41);
    clickIntent3_4.setAction(prefix + EHotspotPosition.WIDGET_SETTING_34.mActionSuffix);
    clickIntent3_4.putExtra("widgetsize", 41);
    clickIntentOriginalSetting.setAction(prefix + EHotspotPosition.WIDGET_SETTING.mActionSuffix);
    clickIntentOriginalSetting.putExtra("widgetsize", 41);

    PendingIntent mPendingIntent11 = getSupportPendingIntent(context, 41, clickIntent1_1, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.ll_1_1, mPendingIntent11);

    PendingIntent mPendingIntent12 = getSupportPendingIntent(context, 41, clickIntent1_2, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.ll_1_2, mPendingIntent12);

    PendingIntent mPendingIntent13 = getSupportPendingIntent(context, 41, clickIntent1_3, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.ll_1_3, mPendingIntent13);

    PendingIntent mPendingIntent14 = getSupportPendingIntent(context, 41, clickIntent1_4, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.ll_1_4, mPendingIntent14);

    PendingIntent mPendingIntent31 = getSupportPendingIntent(context, 41, clickIntent3_1, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.ll_3_1, mPendingIntent31);

    PendingIntent mPendingIntent34 = getSupportPendingIntent(context, 41, clickIntent3_4, PendingIntent.FLAG_UPDATE_CURRENT);
    setOnClickPendingIntent(R.id.ll_3_4, mPendingIntent34);

    PendingIntent mPendingIntentOriginal = getSupportPendingIntent(context, 41, clickIntentOriginalSetting,
                                                                   PendingIntent.FLAG_UPDATE_CURRENT);
    // Both the content-setting icon and the update area open the same WIDGET_SETTING action.
    setOnClickPendingIntent(R.id.iv_content_setting, mPendingIntentOriginal);
    setOnClickPendingIntent(R.id.rl_widget_update, mPendingIntentOriginal);

  }

  /**
   *
   * 更新原创大于部件界面，根据是否有天气信息
   */
  @Override
  public void updateView(Context context, int appWidgetId) {
    // Resets to the weather view and rebinds clicks before any field is filled.
    deleteSetting(context);

    WeatherRepeater weatherRepeater = new WeatherRepeater();
    Weather weather = weatherRepeater.getCurrAreaWeather();

    refreshRotate(context);
    // Without data, the else branch chooses between the first-run view and an error message.
    if(checkData(weather)){
      setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
      setViewVisibility(R.id.il_first_back, View.GONE);
      Detail detail = weather.mDetail;
      // A null detail returns before city, condition and temperature are written; the short
      // description and time are also skipped.
      if (null == detail) {
        return;
      }
      Condition condition = detail.mCondition;
      // The red location icon marks a located city; otherwise the icon is hidden.
      if (weather.isLocation()) {
        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_local_icon_red);
      }else{
        setViewVisibility(R.id.iv_city_icon, View.GONE);
      }

      // When offline, the warning icon and the network-error text replace the city name even
      // though weather data exists.
      if(DeviceTool.isConnected()){
        if (!TextUtils.isEmpty(detail.mCityName)) {
          setTextViewText(R.id.tv_city_name, detail.mCityName);
        }
      }else{
        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
        setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
      }

      // A null condition also skips the short description and time updates.
      if (condition == null) {
        return;
      }
      if (!TextUtils.isEmpty(condition.mCondition)) {
        setTextViewText(R.id.tv_weather_des, condition.mCondition);
      }
      // Icon code 44 leaves the icon view unchanged. Otherwise, day is true when the current time
      // falls between sunrise and sunset, which selects the day or night drawable.
      if (condition.mIcon != 44) {
        boolean day = DateFormatTool.isTimeBetween(condition.mSunRise, condition.mSunSet,System.currentTimeMillis());
        setImageViewResource(R.id.iv_weather_icon, new WeatherDrawable(condition.mIcon).getWeatherDrawable(day));
      }

      int mTemperature = condition.mTemperature;
      // A temperature of -100 leaves tv_temp unchanged; any other value is shown as the
      // WeatherTemperature value followed by a degree sign.
      if (mTemperature != -100) {
        WeatherTemperature weatherTemperature = new WeatherTemperature(mTemperature);
        setTextViewText(R.id.tv_temp, weatherTemperature.getValue() + "°");
      }

      updateShortDesp(context,weather);
      updateWeatherTime(context,weather);
      updateDate(context);

    }else {
      // With no cities at all, only the first-run view is shown.
      if(weatherRepeater.getCityCount() == 0){
        setViewVisibility(R.id.rl_weather_widget, View.GONE);
        setViewVisibility(R.id.il_first_back, View.VISIBLE);
      }else{
        updateDate(context);
        setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
        setViewVisibility(R.id.il_first_back, View.GONE);
        // When online, a located current area reports a location error; a non-located or null area
        // reports a server error.
        if(DeviceTool.isConnected()){
          //判断当前对象是否为定位城市，若是的话，则显示定位错误，否则显示服务错误
          AreaInfo curArea = MJAreaManager.getCurrentArea();
          if (curArea != null && curArea.isLocation){
            setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
            setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
            setTextViewText(R.id.tv_city_name, context.getString(R.string.location_error));
          }else{
            setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
            setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
            setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_server_error));
          }
        }else{
          // When offline, the network error is shown whatever the area is.
          setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
          setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
          setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error));
        }
      }
    }
  }

  @Override
  public String getName() {
    return "BlackViewRemoteViews4X1";
  }
}
