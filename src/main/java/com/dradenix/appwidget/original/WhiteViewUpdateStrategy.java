/*
 * Routes widget refresh events to the white RemoteViews builders for each size. The config,
 * updateAllLayer, updateBackground and updateFace events all use the same dispatch: for each
 * requested EWidgetSize they build a new RemoteViews of the matching white class, fill it with
 * updateView, then hand it to the inherited update for that appWidgetId. updateContentView and
 * updateSettingView draw nothing, and updateTimeTick only fetches the current weather.
 */
package com.dradenix.appwidget.original;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;

public class WhiteViewUpdateStrategy extends AWUpdateStrategy {
    @Override
    public String getStrategyName() {
        return "WhiteViewUpdateStrategy";
    }

    @Override
    public void updateContentView(Context context, String cateGory, boolean isNeedUpdateSetting, AppWidgetManager widgetManager, int appWidgetId, EWidgetSize... sizes) {
    }

    @Override
    public void updateSettingView(Context context, String cateGory, boolean isNeedUpdateSetting, AppWidgetManager widgetManager, int appWidgetId, EWidgetSize... sizes) {
    }

    @Override
    public void config(Context context, String cateGory, boolean isNeedUpdateSetting, WidgetConfigListener listener, AppWidgetManager widgetManager, int appWidgetId, EWidgetSize... sizes) {

        // Runs once per size in the varargs: null entries are skipped, an empty array does
        // nothing, and a repeated size is rebuilt and pushed again. ST_5x2 has no break, but the
        // default it falls into only breaks, so it ends like the other cases. Any other
        // EWidgetSize value does nothing.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        update4x1(context, widgetManager, appWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, widgetManager, appWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, widgetManager, appWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, widgetManager, appWidgetId);
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void updateAllLayer(Context context, String cateGory, boolean isNeedUpdateSetting, AppWidgetManager widgetManager, int appWidgetId, EWidgetSize... sizes) {
        // Uses the same size dispatch as config, so every layer update rebuilds the whole widget
        // rather than one part of it.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        update4x1(context, widgetManager, appWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, widgetManager, appWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, widgetManager, appWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, widgetManager, appWidgetId);
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void updateTimeTick(Context context, String cateGory, boolean isNeedUpdateSetting, AppWidgetManager widgetManager, int appWidgetId, EWidgetSize... sizes) {

        // Reads the current area's weather and discards it; no view is rebuilt or pushed on a time
        // tick.
        final WeatherRepeater repeater = new WeatherRepeater();
        repeater.getCurrAreaWeather();

    }

    /**
     * A new RemoteViews is built on every call, so no view actions carry over from earlier
     * refreshes. updateView must run before update, or the host would receive a layout with no
     * weather data and no click intents set here.
     */
    private void update4x1(Context context, AppWidgetManager widgetManager, int appWidgetId) {
        WhiteViewRemoteViews4X1 whiteViewRemoteViews4X1 = new WhiteViewRemoteViews4X1(context);
        whiteViewRemoteViews4X1.updateView(context, appWidgetId);
        update(context, whiteViewRemoteViews4X1, widgetManager, appWidgetId);
    }

    private void update5x1(Context context, AppWidgetManager widgetManager, int appWidgetId) {
        WhiteViewRemoteViews5X1 whiteViewRemoteViews5X1 = new WhiteViewRemoteViews5X1(context);
        whiteViewRemoteViews5X1.updateView(context, appWidgetId);
        update(context, whiteViewRemoteViews5X1, widgetManager, appWidgetId);
    }

    private void update4x2(Context context, AppWidgetManager widgetManager, int appWidgetId) {
        WhiteViewRemoteViews4X2 whiteViewRemoteViews4X2 = new WhiteViewRemoteViews4X2(context);
        whiteViewRemoteViews4X2.updateView(context, appWidgetId);
        update(context, whiteViewRemoteViews4X2, widgetManager, appWidgetId);
    }

    private void update5x2(Context context, AppWidgetManager widgetManager, int appWidgetId) {
        WhiteViewRemoteViews5X2 whiteViewRemoteViews5X2 = new WhiteViewRemoteViews5X2(context);
        whiteViewRemoteViews5X2.updateView(context, appWidgetId);
        update(context, whiteViewRemoteViews5X2, widgetManager, appWidgetId);
    }

    @Override
    public void updateBackground(Context context, String category, boolean isForce, AppWidgetManager widgetManager, int appWidgetId, EWidgetSize... sizes) {
        // A background refresh rebuilds and pushes the full widget through the same per-size
        // builders, ignoring category and isForce.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        update4x1(context, widgetManager, appWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, widgetManager, appWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, widgetManager, appWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, widgetManager, appWidgetId);
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void updateFace(Context context, String cateGory, boolean isForce, AppWidgetManager widgetManager, int appWidgetId, EWidgetSize... sizes) {
        // A face change uses the identical dispatch, so it likewise redraws every requested size
        // in full.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        update4x1(context, widgetManager, appWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, widgetManager, appWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, widgetManager, appWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, widgetManager, appWidgetId);
                    default:
                        break;
                }
            }
        }
    }
}
