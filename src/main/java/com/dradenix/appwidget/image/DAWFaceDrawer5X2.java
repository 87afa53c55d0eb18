package com.dradenix.appwidget.image;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.mjweather.CMojiWidget5x2;

/** Draws the 5x2 face of the clock (D) skins. */
public class DAWFaceDrawer5X2 extends DAWFaceDrawer {
    private static DAWFaceDrawer5X2 instance;

    private DAWFaceDrawer5X2(Context context) {
        super(new ImageRemoteViews(context, R.layout.widget_image_face, CMojiWidget5x2.class, 52));
    }

    /** One drawer, holding its skin, with fresh views for each caller. */
    public static synchronized DAWFaceDrawer5X2 getInstance(Context context) {
        if (instance == null) {
            instance = new DAWFaceDrawer5X2(context);
        } else {
            instance.setRemoteViews(new ImageRemoteViews(context, R.layout.widget_image_face, CMojiWidget5x2.class, 52));
        }
        return instance;
    }

    @Override
    protected int[] faceSize() {
        return new int[]{800, 320};
    }
}
