/*
 * Chooses the renderer from the skin id and hands every redraw to an AWUpdateRunnable on the MJ
 * thread pool. The strategy is chosen when the singleton is built and again by validStrategy or
 * changeSkin. Each update captures the strategy current at that moment, so a skin change affects
 * only updates requested afterwards.
 */
package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.image.CImageUpdateStrategy;
import com.dradenix.appwidget.image.FakeImageUpdateStrategy;
import com.dradenix.appwidget.original.BlackViewUpdateStrategy;
import com.dradenix.appwidget.original.View7910ViewUpdateStrategy;
import com.dradenix.appwidget.original.ViewUpdateStrategy;
import com.dradenix.appwidget.original.WhiteViewUpdateStrategy;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

/**
 * Process-wide holder of the current update strategy. Every update queues an AWUpdateRunnable on
 * the MJ pool's one-thread event queue, so callers never render on their own thread and the
 * updates land in the order they were handed over, the latest last.
 */
public class MJWidgetManager {
    public static final String[] PERMS = PermissionGroupCompat.STORAGE_GROUP;
    /**
     * Location permissions that MJAppWidgetProvider.onEnabled checks before it requests located
     * weather.
     */
    public static final String[] LOCATION_PREMS = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Replaced by validStrategy; while it is null, update drops requests.
     */
    private AWUpdateStrategy strategy;

    /**
     * The holder class builds the instance on the first call; building it picks the strategy and
     * may queue an initial CONFIG update.
     */
    public static synchronized MJWidgetManager getInstance() {
        return SingleHolder.instance;
    }

    public void changeSkin(Context context, EWidgetSize... sizes) {
        String skinId = new SettingRepeater().getSkinID();
        changeSkin(context, skinId, null, sizes);
    }

    public void update(Context context, ELayer layer, EWidgetSize... sizes) {
        // Targets no single instance (-1), with no skin id and the default manager.
        update(context, null, layer, null, null, -1, sizes);
    }

    private static class SingleHolder {
        private static final MJWidgetManager instance = new MJWidgetManager();
    }

    private MJWidgetManager() {
        //获取策略
        String skinId = new SettingRepeater().getSkinID();
        // The strategy must be set before the update below, which reads it.
        validStrategy(skinId, false);
        //初始化一次
        EWidgetSize[] widgets = MJAppWidgetProvider.getUsingWidgetArr();
        // With no size in use, no CONFIG update is queued at startup.
        if (widgets != null && widgets.length > 0) {
            Context context = AppDelegate.getAppContext();
            update(context, ELayer.CONFIG, widgets);
        }
    }

    /**
     * 校验使用的更新策略
     */
    public void validStrategy() {
        String skinID = new SettingRepeater().getSkinID();
        validStrategy(skinID, false);
    }

    public void validStrategy(String skinId, boolean isNoSkin) {
        // changeSkin sets isNoSkin when it has a config listener, and then the fake image strategy
        // is used whatever the skin id.
        if (isNoSkin) {
            strategy = new FakeImageUpdateStrategy();
            MJLogger.i("MJWidgetManager", "validStrategy:" + strategy.getStrategyName());
            return;
        }
        // The match here is case sensitive but the checks below ignore case: ORG_WHITE picks the
        // white view, while Org_white contains neither org nor ORG and falls to the image
        // strategy.
        if (skinId.contains("org") || skinId.contains("ORG")) {
            if ("org".equalsIgnoreCase(skinId)) {
                strategy = new ViewUpdateStrategy();
            } else if ("org_white".equalsIgnoreCase(skinId)) {
                strategy = new WhiteViewUpdateStrategy();
            } else if ("org_black".equalsIgnoreCase(skinId)) {
                strategy = new BlackViewUpdateStrategy();
            } else if ("org_7910".equalsIgnoreCase(skinId)) {
                strategy = new View7910ViewUpdateStrategy();
            } else {
                // Any other id containing org or ORG is resolved by the factory.
                strategy = ORGUpdateStrategyFactory.Companion.loadUpdateStrategy(skinId);
            }
        } else {
            strategy = new CImageUpdateStrategy();
        }
        MJLogger.i("MJWidgetManager", "validStrategy:" + strategy.getStrategyName());
    }

    public void update(Context context, ELayer layer, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes) {
        update(context, null, layer, null, manager, appWidgetId, sizes);
    }

    public void update(Context context, String skinId, ELayer layer, WidgetConfigListener configListener, AppWidgetManager manager, int appWidgetId, EWidgetSize... sizes) {
        // Copied to a local so a concurrent validStrategy cannot swap it between the null check
        // and the runnable's creation.
        AWUpdateStrategy strategy = this.strategy;
        if (strategy != null) {
            // Every request is built with forceRefresh set to true.
            MJPools.executeWithMJThreadPool(
                    new AWUpdateRunnable(context, true, skinId, layer, strategy, configListener, manager, appWidgetId,
                            sizes), ThreadType.EVENT, ThreadPriority.NORMAL);
        }
    }

    public void changeSkin(Context context, String skinId, WidgetConfigListener configListener, EWidgetSize... sizes) {
        // A non-null listener switches to the fake image strategy; otherwise the strategy follows
        // skinId. The CONFIG update then carries the listener and the skin id.
        validStrategy(skinId, configListener != null);
        update(context, skinId, ELayer.CONFIG, configListener, null, -1, sizes);
    }
}
