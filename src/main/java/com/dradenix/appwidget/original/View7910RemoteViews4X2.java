package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.mjweather.CMojiWidget4x2;

import org.jetbrains.annotations.NotNull;

/** The 7910 skin's 4x2 widget: its face with the picture of the current weather behind it. */
public class View7910RemoteViews4X2 extends BaseView7910RemoteViewsX2 {

    public View7910RemoteViews4X2(Context context) {
        super(context, R.layout.widget4x2_view_7910, CMojiWidget4x2.class);
    }

    @NotNull
    @Override
    public EWidgetSize getWidgetSize() {
        return EWidgetSize.ST_4x2;
    }

    @Override
    public String getName() {
        return "View7910RemoteViews4X2";
    }
}
