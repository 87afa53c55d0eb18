package com.dradenix.appwidget.image;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.mjweather.CMojiWidget5x1;

/** Draws the 5x1 face of the picture (C) skins. */
public class CAWFaceDrawer5X1 extends AWFaceDrawer {
    private static CAWFaceDrawer5X1 instance;

    private CAWFaceDrawer5X1(Context context) {
        super(new ImageRemoteViews(context, R.layout.widget_image_face, CMojiWidget5x1.class, 51));
    }

    /** One drawer, holding its skin, with fresh views for each caller. */
    public static synchronized CAWFaceDrawer5X1 getInstance(Context context) {
        if (instance == null) {
            instance = new CAWFaceDrawer5X1(context);
        } else {
            instance.setRemoteViews(new ImageRemoteViews(context, R.layout.widget_image_face, CMojiWidget5x1.class, 51));
        }
        return instance;
    }

    @Override
    protected int[] faceSize() {
        return new int[]{800, 160};
    }
}
