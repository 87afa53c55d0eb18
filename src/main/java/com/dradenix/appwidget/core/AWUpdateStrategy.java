/*
 * Base for the widget renderers: each subclass implements how each layer type (face, time tick,
 * background, content, setting page, config, or all layers) is drawn for the given sizes.
 * AWUpdateRunnable chooses which abstract method runs. The shared helpers supply the skin for a
 * size and push finished RemoteViews to the home screen. getStrategyName labels the log lines of
 * both helpers.
 */
package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.image.ImageRemoteViews;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinManager;
import com.dradenix.tool.log.MJLogger;

public abstract class AWUpdateStrategy {

    public abstract void updateFace(Context context, String skinId, boolean forceRefresh, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes);

    public abstract void updateTimeTick(Context context, String skinId, boolean forceRefresh, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes);

    public abstract void updateBackground(Context context, String skinId, boolean forceRefresh, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes);

    public abstract void updateContentView(Context context, String skinId, boolean forceRefresh, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes);

    public abstract void updateSettingView(Context context, String skinId, boolean forceRefresh, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes);

    public abstract void config(Context context, String skinId, boolean forceRefresh, WidgetConfigListener listener, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes);

    public abstract void updateAllLayer(Context context, String skinId, boolean forceRefresh, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes);

    public abstract String getStrategyName();

    /**
     * Builds a new SkinManager on each call and hands null back to the caller when no skin exists
     * for the size, logging it first.
     */
    public SkinInfo getSkinInfo(Context context, EWidgetSize widgetSize) {
        SkinInfo skinInfo = new SkinManager().getSkinInfo(context, widgetSize);
        if (null == skinInfo) {
            MJLogger.e("AWUpdateStrategy", "getSkinInfo null == info strategy:" + getStrategyName() + ", size:" + widgetSize);
        }
        return skinInfo;
    }

    public void update(Context context, RemoteViews remoteViews, AppWidgetManager manager, int appWidgetId) {
        MJLogger.i("AWUpdateStrategy", "real update strategy:" + getStrategyName() + ", remoteView:" + remoteViews + ", appWidgetID:" + appWidgetId);
        // The cast requires remoteViews to be an MJRemoteViews; its provider class decides which
        // provider's instances the component-wide update reaches.
        ComponentName componentName = new ComponentName(context, ((MJRemoteViews) remoteViews).getProviderClz());
        if (manager == null) {
            manager = AppWidgetManager.getInstance(context);
        }
        try {
            // -1 is the no-instance marker that MJWidgetManager.update passes when no id is known;
            // otherwise the given instance is updated first, and then every instance of the
            // provider gets the same views.
            if (appWidgetId != -1) {
                manager.updateAppWidget(appWidgetId, remoteViews);
            }
            manager.updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
            MJLogger.e("AWUpdateStrategy", getStrategyName() + ", " + remoteViews, e);
            MJLogger.postCatchedException(e);
            if (remoteViews != null && remoteViews instanceof ImageRemoteViews) {
                //若是远程渲染的方式，则直接更换上默认的背景，不走远程渲染 给用户一个兜底处理
                try {
                    ((ImageRemoteViews) remoteViews).showFace(context, true);
                    manager.updateAppWidget(componentName, remoteViews);
                } catch (Exception exception) {
                    MJLogger.e("AWUpdateStrategy", getStrategyName() + ", forceUri: " + remoteViews, exception);
                }
            }
        }
    }
}
