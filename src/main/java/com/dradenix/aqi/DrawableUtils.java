/*
 * Builds rounded pill backgrounds for AQI level badges: one level gives a solid 42dp-wide fill,
 * and two levels give a 46dp-wide left-to-right gradient between their index colours, both 16dp
 * high with 9dp corners.
 */
package com.dradenix.aqi;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

public class DrawableUtils {

    /**
     * Returns null for null or no levels; levels after the second are ignored. For example, (2)
     * gives a solid pill, and (2, 3) gives a gradient from level 2's colour to level 3's.
     */
    public static Drawable getAqiLevelBackground(int... webAqiLevels) {
        if (webAqiLevels == null || webAqiLevels.length < 1) {
            return null;
        }
        int radius = DeviceTool.dp2px(9);
        int height = DeviceTool.dp2px(16);
        int color1 = Utils.getColor(AqiValueProvider.getIndexColor(webAqiLevels[0]));
        Drawable drawable;
        if (webAqiLevels.length < 2) {
            drawable = getRoundDrawable(radius, height, DeviceTool.dp2px(42), color1);
        } else {
            int color2 = Utils.getColor(AqiValueProvider.getIndexColor(webAqiLevels[1]));
            drawable = getRoundDrawable(radius, height, DeviceTool.dp2px(46), color1, color2);
        }
        return drawable;
    }

    /**
     * colorArray must not be empty, because the single-colour branch reads colorArray[0]; two or
     * more colours become a horizontal linear gradient.
     */
    public static GradientDrawable getRoundDrawable(int radius, int height, int width, @ColorInt int... colorArray) {
        GradientDrawable drawable = new GradientDrawable();
        if (colorArray.length > 1) {
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(colorArray);
        } else {
            drawable.setColor(colorArray[0]);
        }
        drawable.setCornerRadius(radius);
        drawable.setSize(width, height);
        return drawable;
    }

}
