package com.dradenix.appwidget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dradenix.appwidget.intent.MJAppWidgetPendingIntentFactory;

/**
 * The views of one widget size: the layout, the provider whose instances show it, and the clicks
 * of its hotspots, which each view sets in setHotspotAction when it is made.
 */
public abstract class MJRemoteViews extends RemoteViews {

    private final Class<? extends MJAppWidgetProvider> mProviderClz;

    public MJRemoteViews(Context context, int layoutId, Class<? extends MJAppWidgetProvider> clazz) {
        super(context.getPackageName(), layoutId);
        mProviderClz = clazz;
        setHotspotAction(context);
    }

    public Class<? extends MJAppWidgetProvider> getProviderClz() {
        return mProviderClz;
    }

    public abstract void setHotspotAction(Context context);

    public String getName() {
        return getClass().getSimpleName();
    }

    protected PendingIntent getSupportPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return MJAppWidgetPendingIntentFactory.getSupportPendingIntent(context, requestCode, intent, flags);
    }
}
