/*
 * Dispatches widget refresh events to the per-size view classes. updateAllLayer, updateBackground,
 * updateFace and config share one loop: for each non-null size in the varargs, it builds a new
 * view of that size, lets it fill itself through updateView, then hands it with the widget id to
 * the inherited update method. Sizes other than 4x1, 4x2, 5x1 and 5x2 fall to the default case and
 * do nothing, an empty varargs list does nothing, and a size listed twice renders twice.
 * updateTimeTick only asks WeatherRepeater for the current weather, and updateContentView and
 * updateSettingView have empty bodies.
 */
package com.dradenix.appwidget.original;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;

public class ViewUpdateStrategy extends AWUpdateStrategy {

    public ViewUpdateStrategy() {
    }

    /**
     * Uses the same dispatch as updateBackground, updateFace and config, so all four events
     * currently produce the same per-size rendering.
     */
    @Override
    public void updateAllLayer(Context context, String widgetKey, boolean configReady,
                               AppWidgetManager appWidgetManager, int widgetId, EWidgetSize... widgetSize) {
        for (EWidgetSize tState : widgetSize) {

            // Null entries are skipped before the switch, because switching on a null enum throws
            // a NullPointerException.
            if (null == tState) {
                continue;
            }

            switch (tState) {
                case ST_4x1:
                    update4x1(context, appWidgetManager, widgetId);
                    break;
                case ST_4x2:
                    update4x2(context, appWidgetManager, widgetId);
                    break;
                case ST_5x1:
                    update5x1(context, appWidgetManager, widgetId);
                    break;
                case ST_5x2:
                    update5x2(context, appWidgetManager, widgetId);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * A background event redraws the whole view; the 5x2 view, for one, sets its background inside
     * its own updateView.
     */
    @Override
    public void updateBackground(Context context, String widgetKey, boolean configReady,
                                 AppWidgetManager appWidgetManager, int widgetId, EWidgetSize... widgetSize) {
        for (EWidgetSize tState : widgetSize) {

            if (null == tState) {
                continue;
            }

            switch (tState) {
                case ST_4x1:
                    update4x1(context, appWidgetManager, widgetId);
                    break;
                case ST_4x2:
                    update4x2(context, appWidgetManager, widgetId);
                    break;
                case ST_5x1:
                    update5x1(context, appWidgetManager, widgetId);
                    break;
                case ST_5x2:
                    update5x2(context, appWidgetManager, widgetId);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Only calls WeatherRepeater.getCurrAreaWeather(); no view is built or pushed on a time tick.
     */
    @Override
    public void updateTimeTick(Context context, String widgetKey, boolean configReady,
                               AppWidgetManager appWidgetManager, int widgetId, EWidgetSize... widgetSize) {
        WeatherRepeater WeatherRepeater = new WeatherRepeater();
        WeatherRepeater.getCurrAreaWeather();
    }

    @Override
    public void updateFace(Context context, String widgetKey, boolean configReady,
                           AppWidgetManager appWidgetManager, int widgetId, EWidgetSize... tickWidgetSize) {
        for (EWidgetSize tState : tickWidgetSize) {
            if (null == tState) {
                continue;
            }
            switch (tState) {
                case ST_4x1:
                    update4x1(context, appWidgetManager, widgetId);
                    break;
                case ST_4x2:
                    update4x2(context, appWidgetManager, widgetId);
                    break;
                case ST_5x1:
                    update5x1(context, appWidgetManager, widgetId);
                    break;
                case ST_5x2:
                    update5x2(context, appWidgetManager, widgetId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void updateContentView(Context context, String widgetKey,
                                  boolean configReady, AppWidgetManager appWidgetManager,
                                  int widgetId, EWidgetSize... tickWidgetSize) {

    }

    @Override
    public void updateSettingView(Context context, String widgetKey,
                                  boolean configReady, AppWidgetManager appWidgetManager,
                                  int widgetId, EWidgetSize... hotspotWidgetSize) {

    }

    @Override
    public String getStrategyName() {
        return "ViewUpdateStrategy";
    }

    /**
     * Configuring a widget draws it right away, using the same per-size render as the other
     * events.
     */
    @Override
    public void config(Context context, String widgetKey,
                       boolean configReady, WidgetConfigListener listener,
                       AppWidgetManager appWidgetManager, int widgetId,
                       EWidgetSize... configedSize) {
        for (EWidgetSize tState : configedSize) {
            if (null == tState) {
                continue;
            }
            switch (tState) {
                case ST_4x1:
                    update4x1(context, appWidgetManager, widgetId);
                    break;
                case ST_4x2:
                    update4x2(context, appWidgetManager, widgetId);
                    break;
                case ST_5x1:
                    update5x1(context, appWidgetManager, widgetId);
                    break;
                case ST_5x2:
                    update5x2(context, appWidgetManager, widgetId);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 更新4x1
     *
     * @param context
     * @param appWidgetManager
     * @param widgetId
     */
    private void update4x1(Context context,
                           AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews rv = null;

        // Each call builds a new view object, so nothing from an earlier render is reused.
        rv = new ViewRemoteViews4X1(context);
        ((ViewRemoteViews) rv).updateView(context, widgetId);

        // updateView must run before update so the view handed over already holds its text, image
        // and visibility actions.
        update(context, rv, appWidgetManager, widgetId);
    }

    private void update5x1(Context context,
                           AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews rv = new ViewRemoteViews5X1(context);
        ((ViewRemoteViews) rv).updateView(context, widgetId);
        update(context, rv, appWidgetManager, widgetId);
    }

    private void update4x2(Context context,
                           AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews rv = new ViewRemoteViews4X2(context);
        ((ViewRemoteViews) rv).updateView(context, widgetId);
        update(context, rv, appWidgetManager, widgetId);
    }

    /**
     * The 5x2 path: ViewRemoteViews5X2.updateView fills the view before it is handed to update.
     */
    private void update5x2(Context context,
                           AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews rv = new ViewRemoteViews5X2(context);
        ((ViewRemoteViews) rv).updateView(context, widgetId);
        update(context, rv, appWidgetManager, widgetId);
    }

}
