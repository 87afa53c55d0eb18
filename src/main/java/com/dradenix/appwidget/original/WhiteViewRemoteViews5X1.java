package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.mjweather.CMojiWidget5x1;

/** The white-framed face of the 4x1 widget, shown by the 5x1 widget. */
public class WhiteViewRemoteViews5X1 extends WhiteViewRemoteViews4X1 {

    public WhiteViewRemoteViews5X1(Context context) {
        super(context);
    }

    @Override
    public Class<? extends MJAppWidgetProvider> getProviderClz() {
        return CMojiWidget5x1.class;
    }
}
