package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.mjweather.CMojiWidget5x1;

import org.jetbrains.annotations.NotNull;

/** The 7910 skin's 5x1 widget: its face with the picture of the current weather behind it. */
public class View7910RemoteViews5X1 extends BaseView7910RemoteViewsX1 {

    public View7910RemoteViews5X1(Context context) {
        super(context, R.layout.widget4x1_view_7910, CMojiWidget5x1.class);
    }

    @Override
    public int getHotSpotSize() {
        return 51;
    }

    @NotNull
    @Override
    public EWidgetSize getWidgetSize() {
        return EWidgetSize.ST_5x1;
    }

    @Override
    public String getName() {
        return "View7910RemoteViews5X1";
    }
}
