package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.mjweather.CMojiWidget5x2;

/** The black-framed face of the 4x1 widget, shown by the 5x2 widget. */
public class BlackViewRemoteViews5X2 extends BlackViewRemoteViews4X1 {

    public BlackViewRemoteViews5X2(Context context) {
        super(context);
    }

    @Override
    public Class<? extends MJAppWidgetProvider> getProviderClz() {
        return CMojiWidget5x2.class;
    }
}
