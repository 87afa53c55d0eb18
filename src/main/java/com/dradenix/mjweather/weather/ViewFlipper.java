package com.dradenix.mjweather.weather;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weather page's flipper for rotating entrances; it flips like the platform's.
 */
public class ViewFlipper extends android.widget.ViewFlipper {

    public ViewFlipper(Context context) {
        super(context);
    }

    public ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
