package com.dradenix.appwidget.image;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.mjweather.CMojiWidget4x1;

/** Draws the 4x1 face of the clock (D) skins. */
public class DAWFaceDrawer4X1 extends DAWFaceDrawer {
    private static DAWFaceDrawer4X1 instance;

    private DAWFaceDrawer4X1(Context context) {
        super(new ImageRemoteViews(context, R.layout.widget_image_face, CMojiWidget4x1.class, 41));
    }

    /** One drawer, holding its skin, with fresh views for each caller. */
    public static synchronized DAWFaceDrawer4X1 getInstance(Context context) {
        if (instance == null) {
            instance = new DAWFaceDrawer4X1(context);
        } else {
            instance.setRemoteViews(new ImageRemoteViews(context, R.layout.widget_image_face, CMojiWidget4x1.class, 41));
        }
        return instance;
    }

    @Override
    protected int[] faceSize() {
        return new int[]{640, 160};
    }
}
