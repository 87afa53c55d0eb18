package com.dradenix.appwidget.activity;

import android.graphics.Bitmap;

/** A skin's preview in the configure screen; a null picture is the "more skins" entry. */
public class WidgetConfigImageInfo {
    public final Bitmap bitmap;

    public WidgetConfigImageInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
