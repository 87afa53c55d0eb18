/*
 * Chooses and runs the black-style widget refresh for the 4x1, 5x1, 4x2 and 5x2 sizes; 9x1 and any
 * other size are ignored. Each public entry point loops over the requested sizes and sends each
 * one to a private helper for that size. A helper builds a new size-specific RemoteViews object,
 * fills it in one of three ways (updateView, deleteSetting or refreshSetting) and passes it to the
 * inherited update with the manager and widget id. Content-view requests use the delete path,
 * setting-view requests use the refresh path, and config, face, background and all-layer requests
 * use the full update path. Time ticks start a weather fetch instead of drawing.
 */
package com.dradenix.appwidget.original;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;

/**
 * 黑色风格的天气桌面策略 <br/>
 * 包含的桌面尺寸：4x1, 4x2, 5x1, 5x2 <br/>
 */
public class BlackViewUpdateStrategy extends AWUpdateStrategy {

    /**
     * Configuration redraws each requested size with a full updateView pass; the listener, action
     * and isPush arguments do not affect which helper runs.
     */
    @Override
    public void config(Context context, String action, boolean isPush, WidgetConfigListener listener,
            AppWidgetManager manager, int abWidgetId, EWidgetSize... sizes) {
        // Null entries are skipped, an empty array does nothing, and a size listed twice is
        // rebuilt twice. Passing a null array itself throws NullPointerException in the for-each
        // loop.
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
                        break;
                    // 9x1, and any size added to EWidgetSize later, falls through to the default
                    // branch and leaves the widget untouched.
                    case ST_9x1:
                    default:
                        break;
                }
            }

        }
    }

    /**
     * A face update uses the same full redraw as config, so every supported size rebuilds its
     * whole view.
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
                        break;
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Content-view requests run the delete helpers, which call deleteSetting on a new view object
     * rather than updateView, and then push that object.
     */
    @Override
    public void updateContentView(Context context, String action, boolean isPush, AppWidgetManager manager,
            int abWidgetId, EWidgetSize... sizes) {
        for (EWidgetSize sz : sizes) {
            if (sz != null) {
                switch (sz) {
                    case ST_4x1:
                        delete4x1(context, manager, abWidgetId);
                        break;
                    case ST_5x1:
                        delete5x1(context, manager, abWidgetId);
                        break;
                    case ST_4x2:
                        delete4x2(context, manager, abWidgetId);
                        break;
                    case ST_5x2:
                        delete5x2(context, manager, abWidgetId);
                        break;
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A background change is not handled by a separate background pass here; it triggers the same
     * full per-size redraw.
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
                        update5x2(context, manager, abWidgetId);
                        break;
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * All-layer refresh is the same full updateView redraw, applied to each requested size.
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
                        break;
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 刷新4x1桌面的UI <br/>
     */
    private void update4x1(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // A new RemoteViews object is built on every call, so no view state carries over between
        // refreshes.
        BlackViewRemoteViews4X1 remoteView = new BlackViewRemoteViews4X1(context);
        remoteView.updateView(context, abWdgtId);
        // The filled views go to the inherited update with the manager and widget id. It must run
        // after updateView, or it would receive an object whose views were never set.
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 为4x1桌面做删除工作
     */
    private void delete4x1(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // deleteSetting takes only the context; the widget id is used only when the result is
        // passed to update.
        BlackViewRemoteViews4X1 remoteView = new BlackViewRemoteViews4X1(context);
        remoteView.deleteSetting(context);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 为4x1桌面刷新设置
     */
    private void refresh4x1(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // refreshSetting also takes only the context, and the result is then pushed for this
        // widget id.
        BlackViewRemoteViews4X1 remoteView = new BlackViewRemoteViews4X1(context);
        remoteView.refreshSetting(context);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 为4x2桌面做删除工作
     */
    private void delete4x2(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Same delete sequence as 4x1, using the 4x2 view class.
        BlackViewRemoteViews4X2 remoteView = new BlackViewRemoteViews4X2(context);
        remoteView.deleteSetting(context);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 为4x2桌面刷新设置
     */
    private void refresh4x2(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Same refresh sequence as 4x1, using the 4x2 view class.
        BlackViewRemoteViews4X2 remoteView = new BlackViewRemoteViews4X2(context);
        remoteView.refreshSetting(context);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 为5x1桌面做删除工作
     */
    private void delete5x1(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Same delete sequence as 4x1, using the 5x1 view class.
        BlackViewRemoteViews5X1 remoteView = new BlackViewRemoteViews5X1(context);
        remoteView.deleteSetting(context);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 为5x1桌面刷新设置
     */
    private void refresh5x1(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Same refresh sequence as 4x1, using the 5x1 view class.
        BlackViewRemoteViews5X1 remoteView = new BlackViewRemoteViews5X1(context);
        remoteView.refreshSetting(context);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 为5x2桌面做删除工作
     */
    private void delete5x2(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Same delete sequence as 4x1, using the 5x2 view class.
        BlackViewRemoteViews5X2 remoteView = new BlackViewRemoteViews5X2(context);
        remoteView.deleteSetting(context);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 为5x2桌面刷新设置
     */
    private void refresh5x2(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Same refresh sequence as 4x1, using the 5x2 view class.
        BlackViewRemoteViews5X2 remoteView = new BlackViewRemoteViews5X2(context);
        remoteView.refreshSetting(context);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 更新4x2的UI
     */
    private void update4x2(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Full redraw for 4x2: fill with updateView for this widget id, then push.
        BlackViewRemoteViews4X2 remoteView = new BlackViewRemoteViews4X2(context);
        remoteView.updateView(context, abWdgtId);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 更新5x1的UI
     */
    private void update5x1(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Full redraw for 5x1: fill with updateView for this widget id, then push.
        BlackViewRemoteViews5X1 remoteView = new BlackViewRemoteViews5X1(context);
        remoteView.updateView(context, abWdgtId);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    /**
     * 更新5x2的UI
     */
    private void update5x2(Context context, AppWidgetManager appWidgetManager, int abWdgtId) {
        // Full redraw for 5x2: fill with updateView for this widget id, then push.
        BlackViewRemoteViews5X2 remoteView = new BlackViewRemoteViews5X2(context);
        remoteView.updateView(context, abWdgtId);
        update(context, remoteView, appWidgetManager, abWdgtId);
    }

    @Override
    public String getStrategyName() {
        return "BlackViewUpdateStrategy";
    }

    /**
     * Setting-view requests go to the refresh helpers, which call refreshSetting instead of a full
     * updateView.
     */
    @Override
    public void updateSettingView(Context context, String action, boolean isPush, AppWidgetManager appWidgetManager,
            int abWdgtId, EWidgetSize... sizes) {
        for (EWidgetSize sz : sizes) {
            if (sz != null) {
                switch (sz) {
                    case ST_4x1:
                        refresh4x1(context, appWidgetManager, abWdgtId);
                        break;
                    case ST_5x1:
                        refresh5x1(context, appWidgetManager, abWdgtId);
                        break;
                    case ST_4x2:
                        refresh4x2(context, appWidgetManager, abWdgtId);
                        break;
                    case ST_5x2:
                        refresh5x2(context, appWidgetManager, abWdgtId);
                        break;
                    case ST_9x1:
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void updateTimeTick(Context context, String action, boolean isPush, AppWidgetManager appWidgetManager,
            int abWdgtId, EWidgetSize... sizes) {
        // A time tick builds no views here; a new WeatherRepeater is asked for the current area's
        // weather, and the widget arguments play no part.
        WeatherRepeater repeater = new WeatherRepeater();
        repeater.getCurrAreaWeather();
    }

}
