package com.dradenix.appwidget.skin;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen a skin's pictures were made for, written "width*height" in pixels. */
public class Resolution {

    public String getResolutionString(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) + "*" + Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
