// Stand-in for the Mapbox Maps SDK's colour helpers.
package com.mapbox.mapboxsdk.utils;

import android.graphics.Color;

import java.util.Locale;

public final class ColorUtils {

    private ColorUtils() {
    }

    /** A colour as the style language writes it: rgba(r, g, b, a) with alpha from 0 to 1. */
    public static String colorToRgbaString(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %.3f)", Color.red(color), Color.green(color),
                Color.blue(color), Color.alpha(color) / 255f);
    }
}
