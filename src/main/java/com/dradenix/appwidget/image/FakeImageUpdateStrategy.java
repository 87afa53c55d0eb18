/*
 * Configures image-based widget faces without sending anything to AppWidgetManager. Only config
 * does work; every other update hook is empty. When prefix is non-empty, config looks up the skin
 * stored for that prefix and each size, installs it into the matching CAWFaceDrawer singleton and
 * redraws it if isUpdate is set. It then reports to the listener whether at least one drawer was
 * configured.
 */
package com.dradenix.appwidget.image;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.text.TextUtils;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinManager;
import com.dradenix.tool.log.MJLogger;

public class FakeImageUpdateStrategy extends AWUpdateStrategy {

  @Override
  public String getStrategyName() {
    return "FakeImageUpdateStrategy";
  }

  @Override
  public void config(Context context, String prefix, boolean isUpdate, WidgetConfigListener listener, AppWidgetManager appWidgetManager, int appWidgetId,
      EWidgetSize... widgetSize) {
    SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> skinInfo;
    MJLogger.i("FakeImageUpdateStrategy", "config:" + isUpdate + ":" + prefix);
    // 是否至少有一个尺寸的小部件完成了配置
    boolean isPrefixMatch = false;
    // A null or empty prefix skips every size, so the listener is told false.
    if (!TextUtils.isEmpty(prefix)) {
      for (EWidgetSize w : widgetSize) {
        // The lookup is keyed by prefix as well as size; a null result is only logged and is still
        // installed into the drawer below.
        skinInfo = (new SkinManager()).getSkinInfo(context, prefix, w);
        if (null == skinInfo) {
          MJLogger.e("HelloK", "null == info");
        }

        AWFaceDrawer abstractAWFaceDrawer = null;
        if (w != null) {
          // Sizes outside the four supported ones leave the drawer null and count as not
          // configured.
          switch (w) {
            case ST_4x1:
              abstractAWFaceDrawer = CAWFaceDrawer4X1.getInstance(context);
              break;
            case ST_4x2:
              abstractAWFaceDrawer = CAWFaceDrawer4X2.getInstance(context);
              break;
            case ST_5x1:
              abstractAWFaceDrawer = CAWFaceDrawer5X1.getInstance(context);
              break;
            case ST_5x2:
              abstractAWFaceDrawer = CAWFaceDrawer5X2.getInstance(context);
              break;
            default:
              break;
          }

          if (isUpdate && abstractAWFaceDrawer != null) {
            abstractAWFaceDrawer.setSkinInfo(skinInfo);
            abstractAWFaceDrawer.updateView(context);
            // One configured size is enough to report success; with isUpdate false, the result is
            // always false.
            isPrefixMatch = true;
          } else {
            // This log fires both for unsupported sizes and whenever isUpdate is false.
            MJLogger.i("FakeImageUpdateStrategy", "drawable = null");
          }
        }
      }
    }
    // The listener is optional, and it is called even when the prefix check skipped all work.
    if (listener != null) {
      listener.widgetConfigured(isPrefixMatch);
    }
  }

  /**
   * Empty, like every hook below, so later refreshes leave the drawers untouched.
   */
  @Override
  public void updateTimeTick(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {

  }

  @Override
  public void updateFace(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {

  }

  @Override
  public void updateBackground(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {

  }

  @Override
  public void updateContentView(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
  }

  @Override
  public void updateSettingView(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
  }

  @Override
  public void updateAllLayer(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
  }
}
