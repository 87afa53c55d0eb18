package com.dradenix.mjweather;

import com.dradenix.appwidget.core.EWidgetSize;

/** The 5x1 home-screen widget; its taps lead where the 4x1's do. */
public class CMojiWidget5x1 extends CMojiWidget4x1 {

    @Override
    protected EWidgetSize widgetSize() {
        return EWidgetSize.ST_5x1;
    }
}
