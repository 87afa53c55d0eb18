/*
 * Carries one widget redraw request to a worker thread: the constructor captures the skin, layer,
 * strategy, target sizes and widget id, and run() passes them to the strategy method that matches
 * the layer. When no sizes are given, the constructor takes the sizes currently in use from
 * MJAppWidgetProvider. A null AppWidgetManager is replaced with the platform instance, so
 * strategies always receive a manager.
 */
package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

public class AWUpdateRunnable implements Runnable {
    private Context context;
    private String skinId;
    private boolean forceRefresh;
    private AWUpdateStrategy strategy;
    private ELayer layer;
    private EWidgetSize[] sizes;
    private WidgetConfigListener listener;
    private AppWidgetManager appWidgetManager;
    /**
     * -1 means no single instance; AWUpdateStrategy.update then pushes only through the provider
     * component.
     */
    private int appWidgetId;

    AWUpdateRunnable(Context context, boolean forceRefresh, String skinId, ELayer layer,
            AWUpdateStrategy strategy, WidgetConfigListener listener, AppWidgetManager mWidgetManager, int appWidgetId, EWidgetSize... sizes) {
        this.context = context;
        this.skinId = skinId;
        this.forceRefresh = forceRefresh;
        this.layer = layer;

        this.strategy = strategy;
        this.sizes = sizes;
        this.listener = listener;
        this.appWidgetManager = mWidgetManager;
        this.appWidgetId = appWidgetId;
        // Sizes are read at construction, not in run(), so a size added or removed in between is
        // not seen by this request; if no size is in use, the array stays empty.
        if (this.sizes == null || this.sizes.length == 0) {
            this.sizes = MJAppWidgetProvider.getUsingWidgetArr();
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }
        MJLogger.i("AWUpdateRunnable", "mWidgetArr:" + this.sizes.length + ", strategy:" + this.strategy.getStrategyName());
    }

    @Override
    public void run() {
        // A null context ends the run with nothing drawn, since every strategy call needs it.
        if (context == null) {
            return;
        }
        MJLogger.i("AWUpdateRunnable",
                "run" + " " + "strategy:" + strategy.getStrategyName() + ", type:" + layer + ", appWidgetId:" + appWidgetId);
        switch (layer) {
        case CONFIG:
            strategy.config(context, skinId, forceRefresh, listener, appWidgetManager, appWidgetId, sizes);
            break;
        case FACE:
            strategy.updateFace(context, skinId, forceRefresh, appWidgetManager, appWidgetId, sizes);
            break;
        case BACKGROUND:
            strategy.updateBackground(context, skinId, forceRefresh, appWidgetManager, appWidgetId, sizes);
            break;
        case ALL:
            strategy.updateAllLayer(context, skinId, forceRefresh, appWidgetManager, appWidgetId, sizes);
            break;
        case TIME_TICK:
            strategy.updateTimeTick(context, skinId, forceRefresh, appWidgetManager, appWidgetId, sizes);
            break;
        // SETTING is the only layer that also reports an event, and it is sent after the setting
        // view has been handed to the strategy.
        case SETTING:
            strategy.updateSettingView(context, skinId, forceRefresh, appWidgetManager, appWidgetId, sizes);
            EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_SET_PAGE_SHOW);
            break;
        case CONTENT:
            strategy.updateContentView(context, skinId, forceRefresh, appWidgetManager, appWidgetId, sizes);
            break;
        }
    }
}
