package com.dradenix.mjweather;

import com.dradenix.appwidget.core.EWidgetSize;

/** The 4x2 home-screen widget; its taps lead where the 4x1's do. */
public class CMojiWidget4x2 extends CMojiWidget4x1 {

    @Override
    protected EWidgetSize widgetSize() {
        return EWidgetSize.ST_4x2;
    }
}
