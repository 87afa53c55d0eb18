/*
 * The 5x1 widget reuses the 4x1 face and spots with its own layout and provider, and tags its
 * hotspots and request codes with 51.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.mjweather.CMojiWidget5x1;

/** The original 5x1 widget: the 4x1's face, wider. */
public class ViewRemoteViews5X1 extends ViewRemoteViews4X1 {

    public ViewRemoteViews5X1(Context context) {
        super(context, R.layout.widget5x1_view, CMojiWidget5x1.class);
    }

    @Override
    protected int hotSpotSize() {
        return 51;
    }
}
