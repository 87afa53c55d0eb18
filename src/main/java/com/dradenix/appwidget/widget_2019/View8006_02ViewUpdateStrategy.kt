/*
 * Update strategy for skin ORG_8006_02 that builds the 02 view classes, which carry the bottom
 * forecast strip and hotspots.
 */
package com.dradenix.appwidget.widget_2019

import android.appwidget.AppWidgetManager
import android.content.Context
import com.dradenix.appwidget.original.BaseView7910RemoteViewsX2

class View8006_02ViewUpdateStrategy : BaseView8006ViewUpdateStrategy() {
    override fun update4x2(
        context: Context,
        widgetManager: AppWidgetManager?,
        appWidgetID: Int
    ) {
        // Each call makes a new view and fills it through updateView before passing it, with the
        // possibly null manager, to the inherited update.
        var remoteViews: BaseView7910RemoteViewsX2 = View8006RemoteViews4X202(context)
        remoteViews.updateView(context, appWidgetID)
        this.update(context, remoteViews, widgetManager, appWidgetID)
    }

    override fun update5x2(
        context: Context,
        widgetManager: AppWidgetManager?,
        appWidgetID: Int
    ) {
        var remoteViews: BaseView7910RemoteViewsX2 = View8006RemoteViews5X202(context)
        remoteViews.updateView(context, appWidgetID)
        this.update(context, remoteViews, widgetManager, appWidgetID)
    }
}
