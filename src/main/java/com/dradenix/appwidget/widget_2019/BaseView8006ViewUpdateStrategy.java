/*
 * Builds and pushes fresh remote views for one widget instance, one set for each requested size,
 * through the inherited update call. The config, updateAllLayer, updateBackground and updateFace
 * entry points share the same size dispatch. Each size maps to one helper that constructs the
 * matching View8006RemoteViews class, lets it fill itself with updateView, and then pushes it. The
 * content, setting and time-tick entry points do nothing, and getStrategyName reports a fixed
 * label.
 */
package com.dradenix.appwidget.widget_2019;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.original.BaseView7910RemoteViewsX1;
import com.dradenix.appwidget.original.BaseView7910RemoteViewsX2;

public abstract class BaseView8006ViewUpdateStrategy extends AWUpdateStrategy {

    @Override
    public void config(Context context, String cityName, boolean refresh, WidgetConfigListener listener, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... eWidgetSizes) {
        // Sizes are handled in argument order. An empty argument list does nothing, and a repeated
        // size builds and pushes its views again each time. Passing a null array instead of no
        // sizes throws NullPointerException in this loop.
        for (EWidgetSize size : eWidgetSizes) {
            // Null entries are skipped because a switch on a null enum throws
            // NullPointerException. Sizes outside these four cases match no branch and leave the
            // widget untouched.
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        update4x1(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, appWidgetManager, appWidgetId);
                        break;
                }
            }
        }
    }

    /**
     * Each call builds a new views object instead of reusing one, so nothing carries over between
     * updates. updateView fills it for this widget id before update sends it; with the two steps
     * swapped, an unfilled layout would be pushed.
     */
    private void update4x1(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        BaseView7910RemoteViewsX1 remoteViews = new View8006RemoteViews4X1(context);
        remoteViews.updateView(context, appWidgetId);
        update(context, remoteViews, appWidgetManager, appWidgetId);
    }

    private void update5x1(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        BaseView7910RemoteViewsX1 remoteViews = new View8006RemoteViews5X1(context);
        remoteViews.updateView(context, appWidgetId);
        update(context, remoteViews, appWidgetManager, appWidgetId);
    }

    /**
     * Unlike the one-row helpers, the two-row helpers are protected. A subclass may override them,
     * and every dispatching entry point here would then call the subclass version.
     */
    protected void update4x2(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        BaseView7910RemoteViewsX2 remoteViews = new View8006RemoteViews4X2(context);
        remoteViews.updateView(context, appWidgetId);
        update(context, remoteViews, appWidgetManager, appWidgetId);
    }

    protected void update5x2(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        BaseView7910RemoteViewsX2 remoteViews = new View8006RemoteViews5X2(context);
        remoteViews.updateView(context, appWidgetId);
        update(context, remoteViews, appWidgetManager, appWidgetId);
    }

    /**
     * Uses the same size dispatch as config, minus the listener, so a full-layer update rebuilds
     * the whole widget for each size.
     */
    @Override
    public void updateAllLayer(Context context, String cityName, boolean refresh, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... eWidgetSizes) {
        for (EWidgetSize size : eWidgetSizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        update4x1(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, appWidgetManager, appWidgetId);
                        break;
                }
            }
        }
    }

    /**
     * Background and face requests (below) also rebuild the complete views for each size rather
     * than changing only part of the layout.
     */
    @Override
    public void updateBackground(Context context, String cityName, boolean refresh, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... eWidgetSizes) {
        for (EWidgetSize size : eWidgetSizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        update4x1(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, appWidgetManager, appWidgetId);
                        break;
                }
            }
        }
    }

    @Override
    public void updateFace(Context context, String cityName, boolean refresh, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... eWidgetSizes) {
        for (EWidgetSize size : eWidgetSizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        update4x1(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, appWidgetManager, appWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, appWidgetManager, appWidgetId);
                        break;
                }
            }
        }
    }


    /**
     * Content, setting and time-tick requests leave the widget unchanged under this strategy.
     */
    @Override
    public void updateContentView(Context context, String cityName, boolean refresh, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... eWidgetSizes) {

    }

    @Override
    public void updateSettingView(Context context, String cityName, boolean refresh, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... eWidgetSizes) {

    }

    @Override
    public void updateTimeTick(Context context, String cityName, boolean refresh, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... eWidgetSizes) {

    }

    /**
     * The label is a constant, so every subclass reports the same strategy name.
     */
    @Override
    public String getStrategyName() {
        return "View8006ViewUpdateStrategy";
    }
}
