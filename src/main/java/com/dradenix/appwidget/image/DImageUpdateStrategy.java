/*
 * Picks a per-size face drawer singleton for each requested widget size and sends that drawer's
 * RemoteViews through update to the given appWidgetId. config also resolves the skin first. If
 * SkinManager has none for a size and the "ORG" skin set for the current screen resolution is not
 * yet in the SQLite store, config parses the "ORG" skin properties, saves every entry as JSON and
 * keeps the entry that matches the size and resolution. The other update hooks reuse whatever skin
 * the drawer already holds, and redraw only when isUpdate is set and a skin is present.
 * updateContentView and updateSettingView do nothing.
 */
package com.dradenix.appwidget.image;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.Resolution;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinInfoSqliteManager;
import com.dradenix.appwidget.skin.SkinManager;

import java.util.List;

/**
 * 基于图片的小部件更新显示策略
 */
public class DImageUpdateStrategy extends AWUpdateStrategy {
  @Override
  public String getStrategyName() {
    return "DImageUpdateStrategy";
  }

  @Override
  public void config(Context context, String prefix, boolean isUpdate, WidgetConfigListener listener, AppWidgetManager appWidgetManager, int appWidgetId,
      EWidgetSize... widgetSize) {
    SkinInfo skinInfo;

    // Each size is handled on its own, and every size calls update with the same appWidgetId; null
    // entries are skipped by the check further down.
    for (EWidgetSize w : widgetSize) {
      // A null result means no skin is stored for this size, which triggers the fallback load
      // below.
      skinInfo = (new SkinManager()).getSkinInfo(context, w);

      // 如果为空
      if (skinInfo == null) {
        // 判断是否已经加载
        SkinInfoSqliteManager skinInfoSqliteManager = SkinInfoSqliteManager.getInstance();
        // 加载
        if (!skinInfoSqliteManager.isExistThisWidget("ORG", new Resolution().getResolutionString(context))) {
          // The result may be null or empty; in both cases nothing is saved and skinInfo stays
          // null.
          List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> tempList = (new SkinManager()).parseSkinProperty(context, "ORG");
          if (tempList != null && !tempList.isEmpty()) {
            for (SkinInfo tempInfo : tempList) {
              // 筛选当前需要的数据
              String resolution = new Resolution().getResolutionString(context);
              // The entry must match both the requested size and the current resolution; if
              // several entries match, the last one in the list wins.
              if (w.equals(tempInfo.skinType) && resolution.equals(tempInfo.resolution)) {
                skinInfo = tempInfo;
              }
              // 并将其存到数据库中
              Gson skinParser = new Gson();
              // The anonymous TypeToken subclass captures the full parameterized type, so Gson
              // serializes the picture and text generics instead of raw objects.
              String str = skinParser.toJson(tempInfo, new TypeToken<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>() {

              }.getType());
              // Stored under the entry's own resolution and size with set name "ORG", the same
              // name that isExistThisWidget checks.
              skinInfoSqliteManager.saveSkinInfo(tempInfo.resolution, tempInfo.skinType, str, "ORG");
            }
          }
        }
      }

      AWFaceDrawer abstractAWFaceDrawer = null;
      if (w != null) {
        switch (w) {
          // Each supported size maps to its own drawer singleton; any other size leaves the drawer
          // null, so nothing is drawn or sent for it.
          case ST_4x1:
            abstractAWFaceDrawer = DAWFaceDrawer4X1.getInstance(context);
            break;
          case ST_4x2:
            abstractAWFaceDrawer = DAWFaceDrawer4X2.getInstance(context);
            break;
          case ST_5x1:
            abstractAWFaceDrawer = DAWFaceDrawer5X1.getInstance(context);
            break;
          case ST_5x2:
            abstractAWFaceDrawer = DAWFaceDrawer5X2.getInstance(context);
            break;
          default:
            break;
        }

        // Unlike the other hooks, config installs the skin even when it is null before redrawing.
        if (isUpdate && abstractAWFaceDrawer != null) {
          abstractAWFaceDrawer.setSkinInfo(skinInfo);
          abstractAWFaceDrawer.updateView(context);
        }
        // The send happens whether or not isUpdate is set; with isUpdate false, the drawer's
        // existing RemoteViews are re-sent unchanged.
        if (abstractAWFaceDrawer != null) {
          this.update(context, abstractAWFaceDrawer.getRemoteViews(), appWidgetManager, appWidgetId);
        }
      }
    }

  }

  @Override
  public void updateTimeTick(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
    for (EWidgetSize w : widgetSize) {
      AWFaceDrawer abstractAWFaceDrawer = null;
      if (w != null) {
        switch (w) {
          case ST_4x1:
            abstractAWFaceDrawer = DAWFaceDrawer4X1.getInstance(context);
            break;
          case ST_4x2:
            abstractAWFaceDrawer = DAWFaceDrawer4X2.getInstance(context);
            break;
          case ST_5x1:
            abstractAWFaceDrawer = DAWFaceDrawer5X1.getInstance(context);
            break;
          case ST_5x2:
            abstractAWFaceDrawer = DAWFaceDrawer5X2.getInstance(context);
            break;
          default:
            break;
        }
        // The mSkinInfo check skips drawing for a drawer whose skin was never set, for example by
        // config, but its current views are still sent below.
        if (isUpdate && abstractAWFaceDrawer != null && abstractAWFaceDrawer.mSkinInfo != null) {
          abstractAWFaceDrawer.updateView(context);
        }
        if (abstractAWFaceDrawer != null) {
          this.update(context, abstractAWFaceDrawer.getRemoteViews(), appWidgetManager, appWidgetId);
        }
      }
    }
  }

  /**
   * Same path as updateTimeTick: redraw only with a skin present, then send the views.
   */
  @Override
  public void updateFace(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
    for (EWidgetSize w : widgetSize) {
      AWFaceDrawer abstractAWFaceDrawer = null;
      if (w != null) {
        switch (w) {
          case ST_4x1:
            abstractAWFaceDrawer = DAWFaceDrawer4X1.getInstance(context);
            break;
          case ST_4x2:
            abstractAWFaceDrawer = DAWFaceDrawer4X2.getInstance(context);
            break;
          case ST_5x1:
            abstractAWFaceDrawer = DAWFaceDrawer5X1.getInstance(context);
            break;
          case ST_5x2:
            abstractAWFaceDrawer = DAWFaceDrawer5X2.getInstance(context);
            break;
          default:
            break;
        }
        if (isUpdate && abstractAWFaceDrawer != null && abstractAWFaceDrawer.mSkinInfo != null) {
          abstractAWFaceDrawer.updateView(context);
        }
        if (abstractAWFaceDrawer != null) {
          this.update(context, abstractAWFaceDrawer.getRemoteViews(), appWidgetManager, appWidgetId);
        }
      }
    }
  }

  /**
   * Same path as updateTimeTick; this strategy has no separate background handling.
   */
  @Override
  public void updateBackground(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
    for (EWidgetSize w : widgetSize) {
      AWFaceDrawer abstractAWFaceDrawer = null;
      if (w != null) {
        switch (w) {
          case ST_4x1:
            abstractAWFaceDrawer = DAWFaceDrawer4X1.getInstance(context);
            break;
          case ST_4x2:
            abstractAWFaceDrawer = DAWFaceDrawer4X2.getInstance(context);
            break;
          case ST_5x1:
            abstractAWFaceDrawer = DAWFaceDrawer5X1.getInstance(context);
            break;
          case ST_5x2:
            abstractAWFaceDrawer = DAWFaceDrawer5X2.getInstance(context);
            break;
          default:
            break;
        }
        if (isUpdate && abstractAWFaceDrawer != null && abstractAWFaceDrawer.mSkinInfo != null) {
          abstractAWFaceDrawer.updateView(context);
        }
        if (abstractAWFaceDrawer != null) {
          this.update(context, abstractAWFaceDrawer.getRemoteViews(), appWidgetManager, appWidgetId);
        }
      }
    }
  }

  /**
   * Left empty, so this strategy makes no content-view change.
   */
  @Override
  public void updateContentView(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
  }

  /**
   * Left empty, so no settings view is produced by this strategy.
   */
  @Override
  public void updateSettingView(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
  }

  /**
   * Redraws the whole face the same way as the other hooks, without installing a new skin.
   */
  @Override
  public void updateAllLayer(Context context, String prefix, boolean isUpdate, AppWidgetManager appWidgetManager, int appWidgetId, EWidgetSize... widgetSize) {
    for (EWidgetSize w : widgetSize) {
      AWFaceDrawer abstractAWFaceDrawer = null;
      if (w != null) {
        switch (w) {
          case ST_4x1:
            abstractAWFaceDrawer = DAWFaceDrawer4X1.getInstance(context);
            break;
          case ST_4x2:
            abstractAWFaceDrawer = DAWFaceDrawer4X2.getInstance(context);
            break;
          case ST_5x1:
            abstractAWFaceDrawer = DAWFaceDrawer5X1.getInstance(context);
            break;
          case ST_5x2:
            abstractAWFaceDrawer = DAWFaceDrawer5X2.getInstance(context);
            break;
          default:
            break;
        }

        if (isUpdate && abstractAWFaceDrawer != null && abstractAWFaceDrawer.mSkinInfo != null) {
          abstractAWFaceDrawer.updateView(context);
        }
        if (abstractAWFaceDrawer != null) {
          this.update(context, abstractAWFaceDrawer.getRemoteViews(), appWidgetManager, appWidgetId);
        }
      }
    }

  }
}
