package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.mjweather.CMojiWidget4x2;

/** The original 4x2 widget: the 4x1's face on two rows. */
public class ViewRemoteViews4X2 extends ViewRemoteViews4X1 {

    public ViewRemoteViews4X2(Context context) {
        super(context, R.layout.widget4x2_view, CMojiWidget4x2.class);
    }

    @Override
    protected int hotSpotSize() {
        return 42;
    }
}
