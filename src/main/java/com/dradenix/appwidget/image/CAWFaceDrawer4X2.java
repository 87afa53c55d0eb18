package com.dradenix.appwidget.image;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.mjweather.CMojiWidget4x2;

/** Draws the 4x2 face of the picture (C) skins. */
public class CAWFaceDrawer4X2 extends AWFaceDrawer {
    private static CAWFaceDrawer4X2 instance;

    private CAWFaceDrawer4X2(Context context) {
        super(new ImageRemoteViews(context, R.layout.widget_image_face, CMojiWidget4x2.class, 42));
    }

    /** One drawer, holding its skin, with fresh views for each caller. */
    public static synchronized CAWFaceDrawer4X2 getInstance(Context context) {
        if (instance == null) {
            instance = new CAWFaceDrawer4X2(context);
        } else {
            instance.setRemoteViews(new ImageRemoteViews(context, R.layout.widget_image_face, CMojiWidget4x2.class, 42));
        }
        return instance;
    }

    @Override
    protected int[] faceSize() {
        return new int[]{640, 320};
    }
}
