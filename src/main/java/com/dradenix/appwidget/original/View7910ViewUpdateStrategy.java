/*
 * Chooses and runs the refresh for the 7910-style weather widget at the 4x1, 5x1, 4x2 and 5x2
 * sizes. Config, face, background and all-layer requests each loop over the requested sizes, skip
 * null entries, and send each supported size to a helper. The helper builds a new size-specific
 * RemoteViews object, fills it with updateView and passes it to the inherited update. Content-view
 * and setting-view requests do nothing, and a time tick starts a weather fetch through
 * WeatherRepeater.
 */
package com.dradenix.appwidget.original;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;

/**
 * 原桌面样式天气桌面的刷新策略 <br/>
 * 尺寸：4x1，4x2，5x1，5x2
 */
public class View7910ViewUpdateStrategy extends AWUpdateStrategy {

    /**
     * Each non-null requested size gets a full updateView redraw. 9x1 and any other size are
     * skipped.
     */
    @Override
    public void config(Context context, String action, boolean isPush, WidgetConfigListener listener,
            AppWidgetManager manager, int abWidgetId, EWidgetSize... sizes) {
        for (EWidgetSize sz : sizes) {
            if (sz != null) {
                switch (sz) {
                    case ST_4x1:
                        update4x1(context, manager, abWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, manager, abWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, manager, abWidgetId);
                        break;
                    case ST_5x2:
                        // With no break here, 5x2 falls into the empty 9x1/default branch, which
                        // ends the switch just as a break would. A statement added to that branch
                        // would also run for 5x2.
                        update5x2(context, manager, abWidgetId);
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The empty body leaves the widget as it is for content-view requests in this style.
     */
    @Override
    public void updateContentView(Context context, String action, boolean isPush, AppWidgetManager manager,
            int abWidgetId, EWidgetSize... sizes) {

    }

    /**
     * A background change runs the same full per-size redraw as config.
     */
    @Override
    public void updateBackground(Context context, String action, boolean isPush, AppWidgetManager manager,
            int abWidgetId, EWidgetSize... sizes) {
        for (EWidgetSize sz : sizes) {
            if (sz != null) {
                switch (sz) {
                    case ST_4x1:
                        update4x1(context, manager, abWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, manager, abWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, manager, abWidgetId);
                        break;
                    case ST_5x2:
                        // 5x2 falls into the empty default branch, so the switch ends after this
                        // call.
                        update5x2(context, manager, abWidgetId);
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A face update is handled with the same full per-size redraw.
     */
    @Override
    public void updateFace(Context context, String action, boolean isPush, AppWidgetManager manager, int abWidgetId,
            EWidgetSize... sizes) {
        for (EWidgetSize sz : sizes) {
            if (sz != null) {
                switch (sz) {
                    case ST_4x1:
                        update4x1(context, manager, abWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, manager, abWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, manager, abWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, manager, abWidgetId);
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The empty body means setting-view requests change nothing for this style.
     */
    @Override
    public void updateSettingView(Context context, String action, boolean isPush, AppWidgetManager manager,
            int abWidgetId, EWidgetSize... sizes) {

    }

    /**
     * All-layer refresh uses the same full per-size redraw.
     */
    @Override
    public void updateAllLayer(Context context, String action, boolean isPush, AppWidgetManager manager, int abWidgetId,
            EWidgetSize... sizes) {
        for (EWidgetSize sz : sizes) {
            if (sz != null) {
                switch (sz) {
                    case ST_4x1:
                        update4x1(context, manager, abWidgetId);
                        break;
                    case ST_5x1:
                        update5x1(context, manager, abWidgetId);
                        break;
                    case ST_4x2:
                        update4x2(context, manager, abWidgetId);
                        break;
                    case ST_5x2:
                        update5x2(context, manager, abWidgetId);
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void updateTimeTick(Context context, String action, boolean isPush, AppWidgetManager manager, int abWidgetId,
            EWidgetSize... sizes) {
        // A time tick builds no views; a new WeatherRepeater fetches the current area's weather.
        WeatherRepeater repeater = new WeatherRepeater();
        repeater.getCurrAreaWeather();
    }

    @Override
    public String getStrategyName() {
        return "WhiteViewUpdateStrategy";
    }

    private void update4x1(Context context, AppWidgetManager appWidgetManager, int abWidgetId) {
        // The 4x1 and 5x1 classes share the BaseView7910RemoteViewsX1 type, so the
        // fill-then-update sequence is identical apart from the constructor.
        BaseView7910RemoteViewsX1 remoteViews = new View7910RemoteViews4X1(context);
        remoteViews.updateView(context, abWidgetId);
        update(context, remoteViews, appWidgetManager, abWidgetId);
    }

    private void update5x1(Context context, AppWidgetManager appWidgetManager, int abWidgetId) {
        BaseView7910RemoteViewsX1 remoteViews = new View7910RemoteViews5X1(context);
        remoteViews.updateView(context, abWidgetId);
        update(context, remoteViews, appWidgetManager, abWidgetId);
    }

    private void update4x2(Context context, AppWidgetManager appWidgetManager, int abWidgetId) {
        // The two-row sizes share BaseView7910RemoteViewsX2, and the same fill-then-update
        // sequence follows.
        BaseView7910RemoteViewsX2 remoteViews = new View7910RemoteViews4X2(context);
        remoteViews.updateView(context, abWidgetId);
        update(context, remoteViews, appWidgetManager, abWidgetId);
    }

    private void update5x2(Context context, AppWidgetManager appWidgetManager, int abWidgetId) {
        BaseView7910RemoteViewsX2 remoteViews = new View7910RemoteViews5X2(context);
        remoteViews.updateView(context, abWidgetId);
        update(context, remoteViews, appWidgetManager, abWidgetId);
    }
}
