package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.mjweather.CMojiWidget4x2;

/** The black-framed face of the 4x1 widget, shown by the 4x2 widget. */
public class BlackViewRemoteViews4X2 extends BlackViewRemoteViews4X1 {

    public BlackViewRemoteViews4X2(Context context) {
        super(context);
    }

    @Override
    public Class<? extends MJAppWidgetProvider> getProviderClz() {
        return CMojiWidget4x2.class;
    }
}
