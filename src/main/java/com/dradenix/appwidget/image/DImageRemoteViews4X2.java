package com.dradenix.appwidget.image;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.mjweather.CMojiWidget4x2;

/** The 4x2 clock skin's views: the drawn face with the hour and minute pages over it. */
public class DImageRemoteViews4X2 extends ImageRemoteViews {

    public DImageRemoteViews4X2(Context context) {
        super(context, R.layout.widget_image_face_clock, CMojiWidget4x2.class, 42);
    }
}
