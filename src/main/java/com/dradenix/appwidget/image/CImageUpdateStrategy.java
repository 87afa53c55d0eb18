/*
 * Redraws a home-screen widget for each requested size and sends the result to the
 * AppWidgetManager for one widget id. Each size entry is mapped to a drawer from one of four
 * getInstance methods (4x1, 4x2, 5x1, 5x2). The drawer is given skin info if it has none, redrawn
 * with updateView, and its RemoteViews are passed to update. Four entry points draw only when
 * onlyDrawFore is true. config always replaces the skin, and it pushes views whenever a drawer
 * exists. updateContentView and updateSettingView do nothing here.
 */
package com.dradenix.appwidget.image;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.log.MJLogger;

/**
 * 直接使用图片拼凑的布局策略
 */

public class CImageUpdateStrategy extends AWUpdateStrategy {

    /**
     * Holds no fields. Every call gets its drawers again through the drawer classes' getInstance
     * methods, so nothing is cached between calls at this level.
     */
    public CImageUpdateStrategy() {

    }

    /**
     * Handles each size in turn. It picks the drawer, makes sure it has a skin, redraws it and
     * pushes its views. Nothing happens unless onlyDrawFore is true.
     */
    @Override
    public void updateBackground(Context context, String preference, boolean onlyDrawFore,
                                    AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... size) {
        MJLogger.i("CImageUpdateStrategy", "updateBackground:" + onlyDrawFore + ":" + preference);
        // Any number of sizes can be passed. An empty array makes the method do nothing, and each
        // non-null entry causes its own update call for the same appWidgetId.
        for (int i = 0; i < size.length; i++) {
            AWFaceDrawer AWFaceDrawer = null;
            // Null entries are skipped here because switching on a null enum would throw a
            // NullPointerException.
            if (size[i] == null) {
                continue;
            }
            // Only the four listed sizes get a drawer. Any other EWidgetSize leaves the drawer
            // null, so the guard below skips it and nothing is drawn or pushed for that size.
            switch (size[i]) {
                case ST_4x1:
                    AWFaceDrawer = CAWFaceDrawer4X1.getInstance(context);
                    break;
                case ST_4x2:
                    AWFaceDrawer = CAWFaceDrawer4X2.getInstance(context);
                    break;
                case ST_5x1:
                    AWFaceDrawer = CAWFaceDrawer5X1.getInstance(context);
                    break;
                case ST_5x2:
                    AWFaceDrawer = CAWFaceDrawer5X2.getInstance(context);
                    break;
                default:
                    break;
            }
            // The null check here keeps the getRemoteViews call below from running on a size that
            // has no drawer.
            if (onlyDrawFore && AWFaceDrawer != null) {
                // A drawer that already holds skin info is redrawn with it, and the skin is not
                // fetched again.
                if (AWFaceDrawer.mSkinInfo != null) {
                    MJLogger.i("CImageUpdateStrategy", "updateBackground:---------");
                    AWFaceDrawer.updateView(context);
                } else {
                    MJLogger.i("CImageUpdateStrategy", "updateBackground:+++++++++");
                    // The skin is fetched only when the drawer has none. If that fetch returns
                    // null, the drawer is not redrawn, but its current RemoteViews are still
                    // pushed below.
                    SkinInfo skin = getSkinInfo(context, size[i]);
                    if (skin != null) {
                        AWFaceDrawer.setSkinInfo(skin);
                        AWFaceDrawer.updateView(context);
                    }
                }
                // The drawer's views are sent for this widget id after every size that passed the
                // guard, whether or not a redraw took place.
                RemoteViews remoteViews = AWFaceDrawer.getRemoteViews();
                update(context, remoteViews, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Follows exactly the same steps as updateBackground: reuse or fetch the skin, redraw, push.
     * Only the log text differs.
     */
    @Override
    public void updateAllLayer(Context context, String preference, boolean onlyDrawFore,
                                  AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... size) {
        MJLogger.i("CImageUpdateStrategy", "updateAllLayer:" + onlyDrawFore + ":" + preference);
        for (int i = 0; i < size.length; i++) {
            AWFaceDrawer AWFaceDrawer = null;
            if (size[i] == null) {
                continue;
            }
            switch (size[i]) {
                case ST_4x1:
                    AWFaceDrawer = CAWFaceDrawer4X1.getInstance(context);
                    break;
                case ST_4x2:
                    AWFaceDrawer = CAWFaceDrawer4X2.getInstance(context);
                    break;
                case ST_5x1:
                    AWFaceDrawer = CAWFaceDrawer5X1.getInstance(context);
                    break;
                case ST_5x2:
                    AWFaceDrawer = CAWFaceDrawer5X2.getInstance(context);
                    break;
                default:
                    break;
            }
            if (onlyDrawFore && AWFaceDrawer != null) {
                if (AWFaceDrawer.mSkinInfo != null) {
                    MJLogger.i("CImageUpdateStrategy", "updateAllLayer:---------");
                    AWFaceDrawer.updateView(context);
                } else {
                    MJLogger.i("CImageUpdateStrategy", "updateAllLayer:+++++++++");
                    SkinInfo skin = getSkinInfo(context, size[i]);
                    if (skin != null) {
                        AWFaceDrawer.setSkinInfo(skin);
                        AWFaceDrawer.updateView(context);
                    }
                }
                RemoteViews remoteViews = AWFaceDrawer.getRemoteViews();
                update(context, remoteViews, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * This strategy does no work for a content-view update.
     */
    @Override
    public void updateContentView(Context context, String preference, boolean onlyDrawFore, AppWidgetManager
            appWidgetManager, int appWidgetId, EWidgetSize... size) {

    }

    /**
     * Unlike the other entry points, this fetches the skin on every pass and sets it on the drawer
     * even when the drawer already has one. Views are pushed whenever a drawer exists. When
     * onlyDrawFore is false, the drawer is not redrawn, and whatever it last drew is sent.
     */
    @Override
    public void config(Context context, String preference, boolean onlyDrawFore, final WidgetConfigListener l,
                          AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... size) {
        MJLogger.i("CImageUpdateStrategy", "config:" + onlyDrawFore + ":" + preference);
        for (int i = 0; i < size.length; i++) {
            SkinInfo skin = getSkinInfo(context, size[i]);
            AWFaceDrawer AWFaceDrawer = null;
            if (size[i] == null) {
                continue;
            }
            switch (size[i]) {
                case ST_4x1:
                    AWFaceDrawer = CAWFaceDrawer4X1.getInstance(context);
                    break;
                case ST_4x2:
                    AWFaceDrawer = CAWFaceDrawer4X2.getInstance(context);
                    break;
                case ST_5x1:
                    AWFaceDrawer = CAWFaceDrawer5X1.getInstance(context);
                    break;
                case ST_5x2:
                    AWFaceDrawer = CAWFaceDrawer5X2.getInstance(context);
                    break;
                default:
                    break;
            }
             // Only with onlyDrawFore set is the freshly fetched skin applied and the drawer
             // redrawn. Otherwise the pass just logs.
             if (onlyDrawFore && AWFaceDrawer != null) {
                 MJLogger.i("CImageUpdateStrategy", "config:--------------");
                 AWFaceDrawer.setSkinInfo(skin);
                 AWFaceDrawer.updateView(context);
             } else {
                 MJLogger.i("CImageUpdateStrategy", "drawer = null");
             }
            // This push sits outside the onlyDrawFore test, so a known size always reaches the
            // AppWidgetManager.
            if (AWFaceDrawer != null) {
                RemoteViews remoteViews = AWFaceDrawer.getRemoteViews();
                update(context, remoteViews, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Runs on a time tick with the same reuse-or-fetch skin logic as updateBackground. It also
     * logs when the drawer or the fetched skin is missing.
     */
    @Override
    public void updateTimeTick(Context context, String preference, boolean onlyDrawFore,
                                  AppWidgetManager appWidgetManager, int appWidgetId,
                                  EWidgetSize... size) {
        MJLogger.i("CImageUpdateStrategy", "updateTimeTick:" + onlyDrawFore + ":" + preference);
        for (int i = 0; i < size.length; i++) {
            AWFaceDrawer AWFaceDrawer = null;
            if (size[i] == null) {
                continue;
            }
            switch (size[i]) {
                case ST_4x1:
                    AWFaceDrawer = CAWFaceDrawer4X1.getInstance(context);
                    break;
                case ST_4x2:
                    AWFaceDrawer = CAWFaceDrawer4X2.getInstance(context);
                    break;
                case ST_5x1:
                    AWFaceDrawer = CAWFaceDrawer5X1.getInstance(context);
                    break;
                case ST_5x2:
                    AWFaceDrawer = CAWFaceDrawer5X2.getInstance(context);
                    break;
                default:
                    break;
            }
            // With onlyDrawFore false, the size is skipped completely and nothing is pushed.
            if (onlyDrawFore) {
                if (AWFaceDrawer != null) {
                    if (AWFaceDrawer.mSkinInfo != null) {
                        MJLogger.i("CImageUpdateStrategy", "updateTimeTick:---------");
                        AWFaceDrawer.updateView(context);
                    } else {
                        MJLogger.i("CImageUpdateStrategy", "updateTimeTick:+++++++++");
                        SkinInfo skin = getSkinInfo(context, size[i]);
                        if (skin != null) {
                            AWFaceDrawer.setSkinInfo(skin);
                            AWFaceDrawer.updateView(context);
                        } else {
                            MJLogger.i("CImageUpdateStrategy", "updateTimeTick:---------fuck info null");
                        }
                    }
                    // This is reached even when no skin could be found. In that case the drawer's
                    // previous views are sent unchanged.
                    RemoteViews remoteViews = AWFaceDrawer.getRemoteViews();
                    update(context, remoteViews, appWidgetManager, appWidgetId);
                } else {
                    MJLogger.i("CImageUpdateStrategy", "updateTimeTick:---------fuck drawable null");
                }
            }
        }
    }

    /**
     * This strategy does no work for a settings-view update.
     */
    @Override
    public void updateSettingView(Context context, String preference, boolean onlyDrawFore,
                                     AppWidgetManager appWidgetManager,
                                     int appWidgetId, EWidgetSize... size) {

    }

    /**
     * Redraws the clock face with the same steps as updateTimeTick, including the log entries for
     * a missing drawer or skin.
     */
    @Override
    public void updateFace(Context context, String preference, boolean onlyDrawFore,
                              AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... size) {
        MJLogger.i("CImageUpdateStrategy", "updateFace:" + onlyDrawFore + ":" + preference);
        for (int i = 0; i < size.length; i++) {
            AWFaceDrawer AWFaceDrawer = null;
            if (size[i] == null) {
                continue;
            }
            switch (size[i]) {
                case ST_4x1:
                    AWFaceDrawer = CAWFaceDrawer4X1.getInstance(context);
                    break;
                case ST_4x2:
                    AWFaceDrawer = CAWFaceDrawer4X2.getInstance(context);
                    break;
                case ST_5x1:
                    AWFaceDrawer = CAWFaceDrawer5X1.getInstance(context);
                    break;
                case ST_5x2:
                    AWFaceDrawer = CAWFaceDrawer5X2.getInstance(context);
                    break;
                default:
                    break;
            }
            if (onlyDrawFore) {
                if (AWFaceDrawer != null) {
                    if (AWFaceDrawer.mSkinInfo != null) {
                        MJLogger.i("CImageUpdateStrategy", "updateFace:---------");
                        AWFaceDrawer.updateView(context);
                    } else {
                        MJLogger.i("CImageUpdateStrategy", "updateFace:+++++++++");
                        SkinInfo skin = getSkinInfo(context, size[i]);
                        if (skin != null) {
                            AWFaceDrawer.setSkinInfo(skin);
                            AWFaceDrawer.updateView(context);
                        } else {
                            MJLogger.i("CImageUpdateStrategy", "updateFace:---------info null");
                        }
                    }
                    RemoteViews remoteViews = AWFaceDrawer.getRemoteViews();
                    update(context, remoteViews, appWidgetManager, appWidgetId);
                } else {
                    MJLogger.i("CImageUpdateStrategy", "updateFace:---------drawable null");
                }
            }
        }
    }

    /**
     * Returns a fixed name that matches the class name.
     */
    @Override
    public String getStrategyName() {
        return "CImageUpdateStrategy";
    }

}
